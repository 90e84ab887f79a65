/*
 * Serves a prebuilt list of page fragments to a ViewPager by position. A null list yields zero
 * pages, and getItem expects positions within the list.
 */
package com.telrolia.topic;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TopicViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public TopicViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
