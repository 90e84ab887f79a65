/*
 * Bottom-sheet dialog for picking an avatar, laid out as a ViewPager with two AvatorFragment pages
 * and a page indicator. Each page gets its index and a list of drawable ids through its arguments.
 * Page 0 starts with the add icon; page 1 holds the mom avatars. After a choice, the page closes
 * this dialog itself by casting its parent fragment to this class.
 */
package com.telrolia.module_weather.widget.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrolia.dialog.base.BaseBottomDialogFragment;
import com.telrolia.module_weather.R;
import com.telrolia.widget.indicator.PageIndicatorView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * description：选择头像dialog
 */

public class AvatorChoiceDialog extends BaseBottomDialogFragment {


    @Override
    public View onCreateDialogView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.weather_dialog_avator, null, false);
        setupViewPager(content);
        return content;
    }

    /**
     * 设置ViewPager
     */
    private void setupViewPager(View content) {
        ViewPager viewPager = (ViewPager) content.findViewById(R.id.vpAvators);
        // The child fragment manager nests the pages inside this dialog fragment, which is what
        // lets each page reach the dialog through getParentFragment.
        AvatorPagerAdapter adapter = new AvatorPagerAdapter(getChildFragmentManager(), buildFragments());
        viewPager.setAdapter(adapter);
        ((PageIndicatorView) content.findViewById(R.id.indicator)).setViewPager(viewPager);
    }


    /**
     * 创建fragment列表
     */
    private List<Fragment> buildFragments() {
        List<Fragment> fragments = new ArrayList<>();
        //第一页头像
        AvatorFragment childAvatorFragment = new AvatorFragment();
        Bundle args = new Bundle();
        // Index 0 makes AvatorAdapter treat this page's first cell as the add button.
        args.putInt("index", 0);
        // Bundle stores Integer lists only as ArrayList, hence the ArrayList return types below.
        args.putIntegerArrayList("avators", getChildAvators());
        childAvatorFragment.setArguments(args);
        fragments.add(childAvatorFragment);
        //妈妈头像
        AvatorFragment momAvatorFragment = new AvatorFragment();
        Bundle momArgs = new Bundle();
        // With index 1, every cell on this page, including the first, is a selectable avatar.
        momArgs.putInt("index", 1);
        momArgs.putIntegerArrayList("avators", getMomAvators());
        momAvatorFragment.setArguments(momArgs);
        fragments.add(momAvatorFragment);
        return fragments;
    }

    /**
     * 获取第一页头像列表
     */
    private ArrayList<Integer> getChildAvators() {
        // The add icon must stay first, because position 0 on page 0 opens the photo picker
        // instead of selecting an avatar.
        Integer[] data = {R.mipmap.weather_avator_add
                , R.mipmap.weather_childboy1
                , R.mipmap.weather_childboy2
                , R.mipmap.weather_childgirl1
                , R.mipmap.weather_childgirl2
                , R.mipmap.weather_dad1
                , R.mipmap.weather_dad2
                , R.mipmap.weather_dad3
                , R.mipmap.weather_grandma
                , R.mipmap.weather_grandma1
                , R.mipmap.weather_grandpa
                , R.mipmap.weather_grandpa1};
        // Copied into a new ArrayList because Arrays.asList returns a fixed-size list backed by
        // the array, not an ArrayList.
        return new ArrayList<>(Arrays.asList(data));
    }

    /**
     * 获取妈妈头像列表
     */
    private ArrayList<Integer> getMomAvators() {
        Integer[] data = {R.mipmap.weather_mom1, R.mipmap.weather_mom2, R.mipmap.weather_mom3, R.mipmap.weather_mom4};
        return new ArrayList<>(Arrays.asList(data));
    }
}
