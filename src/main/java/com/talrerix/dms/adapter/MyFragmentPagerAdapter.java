/*
 * Pager over fragments held by reference; the page count and pages come from fragments alone, and
 * titles only label them.
 */
package com.talrerix.dms.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fragments with tab titles; titles.get(i) names fragments.get(i). A page without a title
 * gets none.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<String> titles;
    private final List<Fragment> fragments;

    public MyFragmentPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // position stays below fragments.size(), since the pager asks only within getCount.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles may be null or shorter than fragments, e.g. three fragments and two titles leave
        // the third tab untitled.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}
