/*
 * Builds a five-tab order screen in which each tab index becomes an OrderFragment page, and links
 * the ViewPager and TabLayout so swiping and tapping stay in step. init must run after
 * setContentView because it looks up both views from that layout.
 */
package com.talrerix.dms.orderfragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talrerix.dms.R;
import com.talrerix.dms.activity.BaseActivity;
import com.talrerix.dms.adapter.MyFragmentPagerAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    TabLayout tab_layout;
    ViewPager viewPager;
    ArrayList<String> listtype = new ArrayList<>();
    MyFragmentPagerAdapter adapter;
    List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderactivity);
        init();
    }


    public void init() {
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // The order of these labels matters: label i sits over the page built by
        // OrderFragment.newInstance(i), and OrderFragment maps that index to a status code, so
        // index 0 gives status 30 and index 4 gives -10.
        listtype.add("已完成");
        listtype.add("待付款");
        listtype.add("待发货");
        listtype.add("已发货");
        listtype.add("已取消");


        for (int i = 0; i < listtype.size(); i++) {
            tab_layout.addTab(tab_layout.newTab().setText(listtype.get(i)));
        }

        for (int i = 0; i < listtype.size(); i++) {
            fragments.add(OrderFragment.newInstance(i));
        }
        tab_layout.addOnTabSelectedListener(this);
        adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), listtype, fragments);
        viewPager.setAdapter(adapter);
        // A limit equal to the page count (5) keeps every page alive, so each fragment loads its
        // orders once instead of again when swiped back into range.
        viewPager.setOffscreenPageLimit(fragments.size());
        tab_layout.setupWithViewPager(viewPager);

    }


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
