/*
 * Serves a caller-supplied list of fragments to a ViewPager, one page per list entry; a null list
 * gives zero pages.
 */
package com.telrolia.module_weather.widget.dialog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * description：头像适配器
 */

public class AvatorPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public AvatorPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same instance each time; FragmentPagerAdapter asks for it only when that
        // page's fragment is not already in the manager.
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
