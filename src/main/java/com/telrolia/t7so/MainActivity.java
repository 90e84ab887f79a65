/*
 * Hosts five tab pages in one container. Checking a radio button, a local broadcast carrying a tab
 * index, or a call to selectTab all end in showTab, which hides the current fragment and then
 * either adds a newly made fragment or shows the cached one. Tab fragments come from router paths,
 * except the trip tab, which is a TripWebFragment built here with a title and URL. A "route" extra
 * in the launching intent or a new intent is forwarded to the router along with every other extra.
 */
package com.telrolia.t7so;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.t7sobase.base.BaseActivity;

import cn.jzvd.Jzvd;

/**
 * 主界面：天气、专业、话题、行程、我的 五个标签页
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * 各标签页的路由，行程页是本模块的 TripWebFragment
     */
    private static final String[] TAB_ROUTES = {"/weather/main", "/professional/entry", "/topic/entry", null, "/me/entry"};
    /**
     * Runs parallel to TAB_ROUTES, so index i in both arrays names the same tab; index 3, whose
     * route is null, is the trip button.
     */
    private static final int[] TAB_IDS = {R.id.rbWeather, R.id.rbProfessional, R.id.rbTopic, R.id.rbTrip, R.id.rbMe};

    /**
     * 行程页，与添加行程页（AddTripActivity）同一网页
     */
    private static final String TRIP_URL = "https://trip.example/trip/index.html";

    /**
     * Fragments made so far, indexed like TAB_IDS; a slot stays null until the tab is first shown,
     * or if no fragment could be made for it.
     */
    private final Fragment[] tabs = new Fragment[TAB_ROUTES.length];
    /**
     * -1 means nothing is shown yet, so the first showTab has nothing to hide.
     */
    private int currentTab = -1;

    private final BroadcastReceiver tabReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra falls back to tab 0, and selectTab ignores any index outside 0..4.
            selectTab(intent.getIntExtra("tabIndex", 0));
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_main);
        RadioGroup rgTabs = (RadioGroup) findViewById(R.id.rgTabs);
        rgTabs.setOnCheckedChangeListener(this);
        // Checking the first button fires onCheckedChanged, which shows the weather tab before any
        // routed page is opened below.
        selectTab(0);
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(tabReceiver, new IntentFilter("apphost_change_tab_selected"));
        // Runs after the tab setup, so a page opened from the launching intent goes on top of the
        // main screen.
        openRoute(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openRoute(intent);
    }

    /**
     * 推送带来的 route 及其参数转给对应页面
     */
    private void openRoute(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        // An intent with no extras, or with an empty route, opens nothing.
        if (extras == null || TextUtils.isEmpty(extras.getString("route"))) {
            return;
        }
        // Every extra, the route itself included, is passed on to the target page.
        ARouter.getInstance().build(extras.getString("route")).with(extras).navigation(this);
    }

    /**
     * Only checks the button; the RadioGroup listener does the fragment switch, so the checked
     * button and the shown tab stay in step.
     */
    public void selectTab(int index) {
        if (index < 0 || index >= TAB_IDS.length) {
            return;
        }
        ((RadioButton) findViewById(TAB_IDS[index])).setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        // Returning here keeps a repeated selection from hiding and re-showing the same fragment.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Skipped on the first call, when currentTab is -1, and when the current tab's slot is
        // empty.
        if (currentTab >= 0 && tabs[currentTab] != null) {
            transaction.hide(tabs[currentTab]);
        }
        if (tabs[index] == null) {
            tabs[index] = createTab(index);
            // If no fragment could be made, the slot stays null and the area stays empty; the next
            // visit to this tab tries again.
            if (tabs[index] != null) {
                transaction.add(R.id.flContainer, tabs[index]);
            }
        } else {
            transaction.show(tabs[index]);
        }
        // Allowing state loss lets a switch that arrives by broadcast after the state is saved go
        // through instead of throwing.
        transaction.commitAllowingStateLoss();
        // Updated even when the new slot is empty, so the next switch finds nothing to hide.
        currentTab = index;
    }

    /**
     * 标签页所在的模块不在时返回 null，该页留空
     */
    private Fragment createTab(int index) {
        // The trip tab has a null route, so it must be handled before the null-route check below.
        if (index == 3) {
            Fragment trip = new TripWebFragment();
            Bundle args = new Bundle();
            args.putString("title", getString(R.string.app_tab_trip));
            args.putString("url", TRIP_URL);
            trip.setArguments(args);
            return trip;
        }
        if (TAB_ROUTES[index] == null) {
            return null;
        }
        // For a fragment route the router returns the fragment instance; any other result, null
        // included, leaves the tab empty.
        Object fragment = ARouter.getInstance().build(TAB_ROUTES[index]).navigation(this);
        return fragment instanceof Fragment ? (Fragment) fragment : null;
    }

    @Override
    public void onBackPressed() {
        // The trip web page's own history is used first, so back steps through its pages before
        // anything else.
        if (currentTab == 3 && tabs[3] instanceof TripWebFragment && ((TripWebFragment) tabs[3]).canGoBack()) {
            ((TripWebFragment) tabs[3]).goBack();
            return;
        }
        // A true result means the video player has taken the press.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate, so the receiver is not left registered after this
        // screen is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tabReceiver);
        super.onDestroy();
    }
}
