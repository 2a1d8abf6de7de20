/*
 * Feeds a ViewPager from two parallel lists held by reference. The fragments list supplies the
 * pages and their count, and the titles list supplies each page's tab title at the same index, so
 * titles needs at least as many entries as fragments.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class TitledFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    private List<String> titles;

    public TitledFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexed with the same position as getItem, e.g. page 2 gets titles.get(2).
        return titles.get(position);
    }
}
