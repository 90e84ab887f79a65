/*
 * Hosts the topic screen: a tab strip and a pager whose pages are built from categories the server
 * returns. onCreateView attaches a TopicCategoryPresenter, wires the views, then starts the
 * category load, whose result arrives in showCategory. showCategory turns each category into a
 * custom tab plus a page fragment chosen by its state, and links tab and page selection both ways.
 * Status bar appearance follows the fragment's hidden state, and the header button routes to
 * another screen.
 */
package com.telrolia.topic;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.t7sobase.base.BaseFragment;
import com.telrolia.topic.api.bean.TopicCategory;
import com.telrolia.topic.coupe.CoupeFragment;
import com.telrolia.topic.scenery.SceneryFragment;
import com.telrolia.topic.subject.SubjectFragment;
import com.telrolia.topic.weather.WeatherFragment;
import com.telrolia.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/topic/entry")
public class TopicFragment extends BaseFragment<TopicCategoryPresenter> implements View.OnClickListener,TopicCategoryView {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        presenter = new TopicCategoryPresenter();
        presenter.attachView(this);
        // Inflated without a parent, so no parent layout params are applied to the root.
        View view = inflater.inflate(R.layout.topic_fragment_topic, null, false);
        initViews(view);
        // Must follow initViews, because showCategory writes into tabLayout and viewPager.
        presenter.loadTopicCategories();
        // Applies the visible-state status bar flags once, since onHiddenChanged is only called
        // when the hidden state changes, not on first display.
        onHiddenChanged(false);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (Build.VERSION.SDK_INT >= 23) { //android 6以上全透明状态栏
            // On API 23 and up, a shown fragment lays out under the status bar with dark status
            // bar icons; when hidden, the light flag is dropped and a layout-stable full-screen
            // layout is set.
            if (!hidden) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(View rootView) {
        if (Build.VERSION.SDK_INT >= 21) {
            // Pads the top container by the status bar height so the header clears the status bar
            // when the layout extends under it.
            rootView.findViewById(R.id.topContainer).setPadding(0, StatusBarUtils.getStatusBarHeight(rootView.getContext()), 0, 0);
        }
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabNav);
        viewPager = (ViewPager) rootView.findViewById(R.id.vpTopic);
        rootView.findViewById(R.id.imgNewScenery).setOnClickListener(this);
    }

    @Override
    public void showCategory(TopicCategory category) {

        List<TopicCategory.DataBean> data = category.getData();
        // With no categories, no tabs or pages are created and the pager is left without an
        // adapter.
        if (data == null || data.size() == 0) {
            return;
        }
        List<Fragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            TopicCategory.DataBean bean = data.get(i);
            TabLayout.Tab tab = tabLayout.newTab();
            View tabView = LayoutInflater.from(tabLayout.getContext()).inflate(R.layout.topic_view_tab, null, false);
            ((TextView) tabView.findViewById(R.id.tvTabName)).setText(bean.getName());
            // A tip of 0 hides the subject label; any other value keeps it and pads it 2dp
            // horizontally and 1dp vertically.
            if (bean.getTip() == 0) {
                tabView.findViewById(R.id.tvTabSubject).setVisibility(View.GONE);
            } else {
                int dp2 = tabLayout.getContext().getResources().getDimensionPixelSize(R.dimen.dp_2);
                int dp1 = tabLayout.getContext().getResources().getDimensionPixelSize(R.dimen.dp_1);
                tabView.findViewById(R.id.tvTabSubject).setPadding(dp2, dp1, dp2, dp1);
            }
            tab.setCustomView(tabView);
            tabLayout.addTab(tab);

            Fragment fragment;
            // State picks the page type: 0 weather, 2 coupe, 3 scenery, and any other value,
            // including 1, a subject page.
            if (bean.getState() == 0) {
                fragment = new WeatherFragment();
            } else if (bean.getState() == 2) {
                fragment = new CoupeFragment();
            } else if (bean.getState() == 3) {
                fragment = new SceneryFragment();
            } else {
                fragment = new SubjectFragment();
            }
            Bundle args = new Bundle();
            // Each page receives its category code under the "code" argument.
            args.putString("code", bean.getCode());
            fragment.setArguments(args);
            fragmentList.add(fragment);
        }
        viewPager.setAdapter(new TopicViewPagerAdapter(getChildFragmentManager(), fragmentList));
        // Keeps up to two pages on each side of the current one alive instead of recreating them.
        viewPager.setOffscreenPageLimit(2);

        //设置标签选中监听
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab selection drives the pager, and the page listener below moves the tab
                // indicator and selects the page's tab, keeping both in sync.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        //设置页面滑动监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Moves the indicator along with the drag, including the fractional offset, and
                // updates the selected tab text.
                tabLayout.setScrollPosition(position, positionOffset, true);
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the tab fires onTabSelected, which sets the pager to the page it is
                // already on.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Routes to the "/topic/trans" screen with needLogin set to true in the extras.
        if (v.getId() == R.id.imgNewScenery) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("needLogin", true);
            ARouter.getInstance().build("/topic/trans").with(bundle).navigation();
        }
    }
}
