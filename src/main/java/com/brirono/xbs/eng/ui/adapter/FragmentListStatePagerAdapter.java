/*
 * Serves a caller-supplied fragment list to a ViewPager in the same way as
 * FragmentListPagerAdapter. The difference is that FragmentStatePagerAdapter may destroy
 * off-screen fragments, keeping only their saved state, and calls getItem again when they come
 * back.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentListStatePagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;

    public FragmentListStatePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
