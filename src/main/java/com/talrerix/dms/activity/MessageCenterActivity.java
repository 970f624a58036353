/*
 * Shows the user's messages as two swipeable pages, announcements then system notices, with a tab
 * strip kept in step with the pager. init builds the title list and the page list in matching
 * order and hands both to the adapter. The system-notice page is also kept in its own field, so
 * that a tab selection can make it fetch its data again.
 */
package com.talrerix.dms.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talrerix.dms.R;
import com.talrerix.dms.adapter.MyFragmentPagerAdapter;
import com.talrerix.dms.fragment.ExpressMessageFragment;
import com.talrerix.dms.fragment.SystemMessageFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */

public class MessageCenterActivity extends BaseActivity implements TabLayout.OnTabSelectedListener{

    TabLayout tab_layout;

    ViewPager viewPager;

    /**
     * Tab titles: index 0 pairs with the announcement page and index 1 with the system-notice page
     * in fragments.
     */
    ArrayList<String> listtype = new ArrayList<>();

    List<Fragment> fragments = new ArrayList<>();

    MyFragmentPagerAdapter adapter;

    private SystemMessageFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_center);
        initToolBar();
        setTitle("我的消息");
        init();

    }

    public void init() {
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        listtype.add("公告");
        listtype.add("系统通知");
        for (int i = 0; i < listtype.size(); i++) {
            tab_layout.addTab(tab_layout.newTab().setText(listtype.get(i)));
        }
        // Held separately because onTabSelected calls getData on it.
        fragment = SystemMessageFragment.newInstance(0);
        fragments.add(ExpressMessageFragment.newInstance(0));
        fragments.add(fragment);

        adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), listtype, fragments);
        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps both pages alive while swiping, so neither
        // rebuilds its views.
        viewPager.setOffscreenPageLimit(fragments.size());
        tab_layout.setupWithViewPager(viewPager);
        // Registered after setupWithViewPager, whose tab selection would ask the system-notice
        // page for data before it has views; the page loads itself when it is created.
        tab_layout.addOnTabSelectedListener(this);
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Runs when either tab is selected, and each time it asks the system-notice page to
        // reload.
        fragment.getData();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }
}
