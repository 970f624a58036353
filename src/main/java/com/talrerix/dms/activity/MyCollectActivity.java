/*
 * Favorites screen that reuses a tab strip and pager layout for a single "我的商品" page. init hides
 * the tab strip, because one page needs no tabs, then wires the pager with the same adapter as the
 * other tabbed screens. All three tab callbacks are empty, so tab selection has no effect beyond
 * paging.
 */
package com.talrerix.dms.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talrerix.dms.R;
import com.talrerix.dms.adapter.MyFragmentPagerAdapter;
import com.talrerix.dms.fragment.MyCollectGoodFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */

public class MyCollectActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    TabLayout tab_layout;

    ViewPager viewPager;

    ArrayList<String> listtype = new ArrayList<>();

    List<Fragment> fragments = new ArrayList<>();

    MyFragmentPagerAdapter adapter;

    private MyCollectGoodFragment collectGoodFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_collect);
        initToolBar();
        setTitle("我的收藏");
        init();
    }

    public void init() {
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        // Hidden because there is only one page; the strip still gets its tab and is linked to the
        // pager below.
        tab_layout.setVisibility(View.GONE);
       viewPager = (ViewPager) findViewById(R.id.viewPager);
        listtype.add("我的商品");
        for (int i = 0; i < listtype.size(); i++) {
            tab_layout.addTab(tab_layout.newTab().setText(listtype.get(i)));
        }
        // Kept in a field as well as in fragments, but only fragments is passed to the adapter.
        collectGoodFragment = new MyCollectGoodFragment();
        fragments.add(collectGoodFragment);

        tab_layout.addOnTabSelectedListener(this);
        adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), listtype, fragments);
        viewPager.setAdapter(adapter);
        // With one page the limit is 1, so the page is never dropped from memory.
        viewPager.setOffscreenPageLimit(fragments.size());
        tab_layout.setupWithViewPager(viewPager);
        tab_layout.addOnTabSelectedListener(this);
    }


    /**
     * Left empty: the only page has nothing to reload when its tab is selected.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
