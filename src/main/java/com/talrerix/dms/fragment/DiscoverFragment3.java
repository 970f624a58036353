/*
 * Shows a two-page ViewPager with a Material TabLayout, where page 0 is a DiscoverDetailFragment
 * and page 1 a ShareListFragment. Both fragments are created once in init and handed out by the
 * inner TabPagerAdapter, which runs on the child fragment manager. Tab titles come from string
 * resources, and the tab bar gets a white background, theme text colours and a 2dp indicator.
 */
package com.talrerix.dms.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.ViewUtils;
import com.google.android.material.tabs.TabLayout;

public class DiscoverFragment3 extends TabFragment {
    private ViewPager  mViewPager;
    private TabLayout mTabLayout;
    View view;
    DiscoverDetailFragment discoverDetailFragment1;
    ShareListFragment shareListFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       view = inflater.inflate(R.layout.discoverfragment3, container,false);
       init();
        return view;
    }

    private void init() {
        // Both pages are created once per view creation and always returned by the adapter instead
        // of being built inside getItem.
        discoverDetailFragment1 = new DiscoverDetailFragment();
        shareListFragment = new ShareListFragment();
        mViewPager = findView(view,R.id.view_pager);
        // The child fragment manager makes the pager's pages children of this fragment.
        TabPagerAdapter mPageAdapter = new TabPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mPageAdapter);
        mTabLayout = findView(view,R.id.tab_layout);
        // Tabs are built from the adapter's getPageTitle values, so the adapter must be set before
        // this call.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setBackgroundColor(0xFFFFFFFF);
        mTabLayout.setTabTextColors(getResources().getColor(R.color.main_text), getResources().getColor(R.color.colorPrimary));
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
        // dip2px converts the 2dp indicator height into pixels for the current screen density.
        mTabLayout.setSelectedTabIndicatorHeight(ViewUtils.dip2px(2.0f));
    }

    /**
     * A non-static inner class, so it can return the outer fragment's page instances and call
     * getString.
     */
    public class TabPagerAdapter  extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public BaseFragment getItem(int position) {
            // Any position other than 0 returns shareListFragment.
            return position==0?discoverDetailFragment1:shareListFragment;
        }

        @Override
        public int getCount() {
            // Must match the two cases handled in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.completed);
                case 1:
                    return getString(R.string.unverify);

            }
            // Positions outside 0 and 1 get no title.
            return null;
        }
    }
}
