/*
 * Supplies a FragmentPagerAdapter with a fixed list of page fragments given at construction,
 * serving them by position.
 */
package com.telrolia.module_weather.main_v1;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Description:首页ViewPager适配器
 */

public class WeatherPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public WeatherPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }


    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list reports zero pages instead of failing.
        return fragments == null ? 0 : fragments.size();
    }
}
