/*
 * Message centre with two tabs, express and system, each backed by its own NewsFragment page in a
 * ViewPager. Tapping a tab header and swiping pages both lead to setVisibility, which keeps the
 * underline indicator on the selected tab.
 */
package com.talrerix.dms.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talrerix.dms.R;
import com.talrerix.dms.fragment.NewsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
public class NewsActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_express, rl_system;
    private View view_express, view_system;
    private ImageView iv_express_round, iv_system_round;
    private ViewPager viewPager;
    /**
     * List order sets the page indices: 0 is express and 1 is system, matching the cases in
     * onClick and setVisibility.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        initToolBar();
        setTitle(R.string.news_center);
        init();
        initData();

    }

    private void init() {
        rl_express = (RelativeLayout) findView(R.id.rl_express);
        rl_express.setOnClickListener(this);
        rl_system = (RelativeLayout) findView(R.id.rl_system);
        rl_system.setOnClickListener(this);
        view_express = findView(R.id.view_express);
        view_system = findView(R.id.view_system);
        iv_express_round = (ImageView) findView(R.id.iv_express_round);
        iv_system_round = (ImageView) findView(R.id.iv_system_round);
        viewPager = (ViewPager) findView(R.id.viewPager);
        // Two separate instances built with no arguments, so both pages start out alike.
        NewsFragment f1 = new NewsFragment();
        NewsFragment f2 = new NewsFragment();
        fragments.add(f1);
        fragments.add(f2);
        // The adapter reads straight from the list, so the count is 2 and positions map directly
        // to list indices.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pager already shows this page after a swipe, so the indicator update below
                // is what changes.
                viewPager.setCurrentItem(position);
                setVisibility(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_express:
                // Clicking a header moves the pager and also updates the indicator directly.
                viewPager.setCurrentItem(0);
                setVisibility(0);
                break;
            case R.id.rl_system:
                viewPager.setCurrentItem(1);
                setVisibility(1);
                break;
        }
    }

    /**
     * Index 0 underlines express and index 1 underlines system. INVISIBLE keeps the hidden
     * underline's space so the header layout does not shift, and any other index leaves both views
     * as they are.
     */
    private void setVisibility(int i) {
        switch (i) {
            case 0:
                view_express.setVisibility(View.VISIBLE);
                view_system.setVisibility(View.INVISIBLE);
                break;
            case 1:
                view_express.setVisibility(View.INVISIBLE);
                view_system.setVisibility(View.VISIBLE);
                break;
        }
    }

}
