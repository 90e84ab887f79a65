/*
 * Drives the weather home screen: it inflates the layout, creates and attaches a
 * WeatherMainPresenter, asks for coarse location permission, and then fills each section when the
 * presenter calls back through the WeatherMainView methods. The location currently on screen is
 * stored as the top bar's tag. showLocation writes it, and onRefresh, the greeting click and the
 * denial path read it, so weather can only reload once some location has been shown. Trip and care
 * cards are appended to a bottom container that clearTravel empties. A local broadcast receiver,
 * registered in onCreateView and unregistered in onDestroyView, reloads travel data when login or
 * care-person state changes.
 */
package com.telrolia.module_weather.main_v2;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.telrolia.dialog.MaterialDialog;
import com.telrolia.module_weather.R;
import com.telrolia.module_weather.api.bean.Forecast2Hours;
import com.telrolia.module_weather.api.bean.Forecast7Day;
import com.telrolia.module_weather.api.bean.History;
import com.telrolia.module_weather.api.bean.KeyWords;
import com.telrolia.module_weather.api.bean.MyCarePerson;
import com.telrolia.module_weather.api.bean.RealTimeWeather;
import com.telrolia.module_weather.api.bean.Travel;
import com.telrolia.module_weather.care.addcare.addresschoice.AddressChoiceActivity;
import com.telrolia.module_weather.warn.WarnActivity;
import com.telrolia.module_weather.widget.dialog.ShareDialog;
import com.telrolia.module_weather.widget.layout.DayForecastLayout_V2;
import com.telrolia.module_weather.widget.layout.MyCareLayout_V2;
import com.telrolia.module_weather.widget.layout.MyTripLayout_V2;
import com.telrolia.module_weather.widget.layout.RainLine2HoursLayout_V2;
import com.telrolia.module_weather.widget.layout.RealTimeWeatherAndCareLayout;
import com.telrolia.module_weather.widget.layout.TopBarLayout;
import com.telrolia.module_weather.widget.layout.WarnContainerLayout_V2;
import com.telrolia.module_weather.widget.view.ObservableScrollView;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.base.BaseFragment;
import com.telrolia.t7sobase.image.ImageLoader;
import com.telrolia.util.AppInfoUtil;
import com.telrolia.widget.pulltorefresh.OnRefreshListener;
import com.telrolia.widget.pulltorefresh.PullToRefreshLayout;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@Route(path = "/weather/main")
public class MainFragment extends BaseFragment<WeatherMainPresenter> implements View.OnClickListener,
        WeatherMainView, MyCareLayout_V2.CarePersonClickListener, RealTimeWeatherAndCareLayout.OnCareClickListener,
        TopBarLayout.OnTopBarClickListener, WarnContainerLayout_V2.OnWarnClickListener,
        ObservableScrollView.ScrollViewListener, OnRefreshListener {

    /**
     * Scroll distance in pixels over which the top bar fades from transparent to opaque. It is
     * read from application resources when the class loads, so AppContext must already hold the
     * application by then.
     */
    public static final int scrollAlphaRange = AppContext.getApplication().getResources().
            getDimensionPixelSize(R.dimen.dp_200);
    /**
     * Besides showing the address, its tag holds the AMapLocation last passed to showLocation,
     * which other methods read back as the current location.
     */
    private TopBarLayout topBar;
    private PullToRefreshLayout refreshLayout;
    /**
     * Kept in a field so onDestroyView can unregister the same instance that was registered.
     */
    private StatusReceiver statusReceiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.weather_fragment_main, null, false);
        // The presenter is created and attached before initViews and the permission request,
        // because their callbacks and onRefresh call into it straight away.
        presenter = new WeatherMainPresenter();
        presenter.attachView(this);
        initViews(view);
        registerLoginReceiver();
        requestLocationPermission();
        // Travel data is requested without waiting for a location, so the bottom cards can load
        // even if permission is later denied.
        presenter.loadTravelInfo();
        return view;
    }

    /**
     * Both actions are delivered to StatusReceiver, which reloads travel data;
     * LocalBroadcastManager keeps these broadcasts inside this app process.
     */
    private void registerLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_status_changed");
        intentFilter.addAction("add_care_person");
        statusReceiver = new StatusReceiver();
        LocalBroadcastManager.getInstance(AppContext.getApplication()).registerReceiver(statusReceiver, intentFilter);
    }

    private void initViews(final View view) {
        topBar = view.findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(this);
        ObservableScrollView scrollView = view.findViewById(R.id.content);
        scrollView.setScrollViewListener(this);
        refreshLayout = view.findViewById(R.id.ptrLayout);
        refreshLayout.setOnRefreshListener(this);
        // Deferred with post so it runs after layout, when the top bar's measured height is known.
        // The refresh header is offset by that height and the placeholder gets it too, so content
        // starts below the bar that overlays it.
        view.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setTopViewOffset(topBar.getMeasuredHeight());
                view.findViewById(R.id.spPlaceHolder).setLayoutParams(
                        new LinearLayout.LayoutParams(0, topBar.getMeasuredHeight()));
            }
        });
        WarnContainerLayout_V2 warnContainerLayout = view.findViewById(R.id.warnContainer);
        warnContainerLayout.setOnWarnClickListener(this);
        RealTimeWeatherAndCareLayout rtwAndCareLayout = view.findViewById(R.id.rtwAndCareLayout);
        rtwAndCareLayout.setOnCareClickListener(this);
        view.findViewById(R.id.imgNewScenery).setOnClickListener(this);
        view.findViewById(R.id.imgGreeting).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the address picker launched from onAddrClick.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 1) {
            // Builds a location from the picker's extras with an empty provider name; missing
            // coordinates default to 0. showLocation stores it in the top bar's tag, so later
            // pull-to-refresh calls reuse the chosen place instead of the device position.
            AMapLocation aMapLocation = new AMapLocation("");
            aMapLocation.setPoiName(data.getStringExtra("title"));
            aMapLocation.setAddress(data.getStringExtra("address"));
            aMapLocation.setLongitude(data.getDoubleExtra("lgtd", 0f));
            aMapLocation.setLatitude(data.getDoubleExtra("lttd", 0f));
            aMapLocation.setAdCode(data.getStringExtra("adCode"));
            aMapLocation.setCity(data.getStringExtra("cityName"));
            showLocation(aMapLocation);
            presenter.loadWeather(aMapLocation.getLongitude(), aMapLocation.getLatitude());
            presenter.loadTravelInfo();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads trip data each time the fragment becomes visible again, so changes made while it
        // was hidden show up.
        if (!hidden) {
            presenter.loadTravelInfo();
        }
    }

    private void requestLocationPermission() {
        // On grant the presenter starts locating. On denial the cached location is shown and a
        // refresh runs from it, then a dialog explains the denial; the tips format string receives
        // the app name twice.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        presenter.startLocation();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        showLocation(presenter.getCachedLocation());
                        onRefresh();

                        String format =
                                String.format(getString(R.string.base_locate_permission_denied_tips),
                                        AppInfoUtil.getAppName(AppContext.getApplication()),
                                        AppInfoUtil.getAppName(AppContext.getApplication()));
                        showPermissionDeniedDialog(format);
                    }
                })
                .start();
    }

    @Override
    public void onScrollChanged2(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Alpha is y divided by the range; for example, with a 400 px range and y = 100, the alpha
        // is 0.25. Past the range it stays fully opaque.
        if (Math.abs(y) <= scrollAlphaRange) {
            topBar.setBackgroundColorAlpha(y * 1.f / scrollAlphaRange);
        } else {
            topBar.setBackgroundColorAlpha(1.f);
        }
    }

    @Override
    public void onRefresh() {
        // The location comes from the top bar's tag. Without one, the permission is requested
        // again and the spinner is stopped here, because no weather request will be made that
        // could end it through hideLoading.
        AMapLocation mapLocation = (AMapLocation) topBar.getTag();
        if (mapLocation == null) {
            requestLocationPermission();
            refreshLayout.finishRefresh();
            return;
        }
        presenter.loadWeather(mapLocation.getLongitude(), mapLocation.getLatitude());
        presenter.loadTravelInfo();
    }

    private void showPermissionDeniedDialog(String tips) {
        final MaterialDialog materialDialog = new MaterialDialog();
        // The dialog cannot be dismissed by tapping outside or pressing back, so the user must
        // choose between cancel and opening the settings page.
        materialDialog.setCanceledOnTouchOutside(false);
        materialDialog.setCancelable(false);
        materialDialog.content(tips)
                .setButtonTexts(getString(R.string.base_btn_text_denied_cancel),
                        getString(R.string.base_btn_text_denied_setting))
                .setButtonListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestLocationAgain();
                        materialDialog.dismiss();
                    }
                }).show(getChildFragmentManager());
    }

    private void requestLocationAgain() {
        // Opens the app's permission settings. When the user comes back, locating starts if coarse
        // location is now granted; otherwise the same dialog is shown again, so the cycle repeats
        // until the user cancels.
        AndPermission.with(this).runtime().setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                        if (AndPermission.hasPermissions(MainFragment.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            presenter.startLocation();
                        } else {
                            String deny = String.format(
                                    getString(R.string.base_locate_permission_denied_tips),
                                    AppInfoUtil.getAppName(AppContext.getApplication()),
                                    AppInfoUtil.getAppName(AppContext.getApplication())
                            );
                            showPermissionDeniedDialog(deny);
                        }
                    }
                })
                .start();
    }

    @Override
    public void showLocation(AMapLocation location) {
        // District and street are preferred; when their joined text is empty, the full address is
        // shown instead. The location is then kept in the tag for refreshes and the greeting page.
        String addr = location.getDistrict() + location.getStreet();
        if (TextUtils.isEmpty(addr)) {
            topBar.setAddr(location.getAddress());
        } else {
            topBar.setAddr(addr);
        }
        topBar.setTag(location);
    }

    @Override
    public void showHourlyForecast(Forecast2Hours hourlyForecast) {
        // The same two-hour forecast feeds both the warning banner here and the rain chart in
        // showPrecipitation.
        WarnContainerLayout_V2 warnContainerLayout = getView().findViewById(R.id.warnContainer);
        warnContainerLayout.setWarnInfo(hourlyForecast);
    }

    @Override
    public void showPrecipitation(Forecast2Hours hourlyForecast) {
        RainLine2HoursLayout_V2 rainLine2HoursLayout = getView().findViewById(R.id.rainLine2HoursLayout);
        rainLine2HoursLayout.set2HoursRainForecast(hourlyForecast);
    }

    @Override
    public void showRealTimeWeather(RealTimeWeather realTimeWeather) {
        RealTimeWeatherAndCareLayout rtwAndCareLayout = getView().findViewById(R.id.rtwAndCareLayout);
        rtwAndCareLayout.setRealTimeWeather(realTimeWeather);

        // The presenter picks a background URL from the current conditions. ImageLoader fetches it
        // asynchronously and sets it as the fragment root's background when ready.
        String weatherBackgroundUrl = presenter.getWeatherBackgroundUrl(realTimeWeather);
        ImageLoader.with(this).asDrawable().load(weatherBackgroundUrl)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        getView().setBackground(resource);
                    }
                });
    }

    @Override
    public void showKeyWords(KeyWords keyWords) {
        RealTimeWeatherAndCareLayout rtwAndCareLayout = getView().findViewById(R.id.rtwAndCareLayout);
        rtwAndCareLayout.setWeatherTips(keyWords);

        DayForecastLayout_V2 dailyForecastLayout = getView().findViewById(R.id.dailyForecastLayout);
        dailyForecastLayout.setTips(keyWords);
    }

    @Override
    public void showHistoryAndForecast(History history, Forecast7Day forecast) {
        DayForecastLayout_V2 dailyForecastLayout = getView().findViewById(R.id.dailyForecastLayout);
        dailyForecastLayout.setData(history, forecast);

        TextView tvTempAndRain = getView().findViewById(R.id.tvTempAndRain);
        tvTempAndRain.setText(presenter.formatTodayWeather(history, forecast));

        TextView tvTempCompare = getView().findViewById(R.id.tvTempCompare);
        String tempCompare = presenter.formatTemperatureChange(history, forecast);
        tvTempCompare.setText(tempCompare);
        // The temperature comparison text is always set but is shown only from 06:00 up to 10:59.
        // At 11:00 the hour is 11 and the view becomes GONE.
        Calendar instance = Calendar.getInstance();
        int hour = instance.get(Calendar.HOUR_OF_DAY);
        if (hour >= 6 && hour < 11) {
            tvTempCompare.setVisibility(View.VISIBLE);
        } else {
            tvTempCompare.setVisibility(View.GONE);
        }

        TextView tvTomorrowTemp = getView().findViewById(R.id.tvTomorrowTemp);
        tvTomorrowTemp.setText(presenter.formatTomorrowWeather(forecast));
    }

    @Override
    public void hideLoading() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void clearTravel() {
        LinearLayout llBotContainer = getView().findViewById(R.id.llBotContainer);
        // removeAllViewsInLayout does not itself request a new layout.
        llBotContainer.removeAllViewsInLayout();
    }

    @Override
    public void showTravel(Travel travel) {
        LinearLayout llBotContainer = getView().findViewById(R.id.llBotContainer);
        // Every call appends a new trip card, so calling it again without clearTravel first stacks
        // another card.
        MyTripLayout_V2 myTripLayout = new MyTripLayout_V2(llBotContainer.getContext());
        myTripLayout.setTravel(travel);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = AppContext.getApplication().getResources().getDimensionPixelOffset(R.dimen.base_common_padding_small);
        myTripLayout.setLayoutParams(layoutParams);
        llBotContainer.addView(myTripLayout);
    }

    @Override
    public void showCarePerson(MyCarePerson myCarePerson) {
        RealTimeWeatherAndCareLayout rtwAndCareLayout = getView().findViewById(R.id.rtwAndCareLayout);
        // The care data is shown in two places: the real-time section and a new card in the bottom
        // container. The card's add button calls back into onAddCarePersonClick.
        rtwAndCareLayout.setPersonCare(myCarePerson);

        LinearLayout llBotContainer = getView().findViewById(R.id.llBotContainer);
        MyCareLayout_V2 myCareLayout = new MyCareLayout_V2(llBotContainer.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = AppContext.getApplication().getResources().getDimensionPixelOffset(R.dimen.base_common_padding_small);
        myCareLayout.setLayoutParams(layoutParams);
        myCareLayout.setMyCarePerson(myCarePerson);
        myCareLayout.setOnAddCarePersonClickListener(this);
        llBotContainer.addView(myCareLayout);
    }

    @Override
    public void onWarnClick(Forecast2Hours.ResultBean.AlertBean.ContentBean contentBean) {
        Intent intent = new Intent(AppContext.getApplication(), WarnActivity.class);
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        // The alert content is serialised with Gson and passed to WarnActivity as a single JSON
        // string under the "warn_content" key.
        bundle.putString("warn_content", gson.toJson(contentBean));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onAddCarePersonClick() {
        Bundle bundle = new Bundle();
        // The needLogin flag is passed along with the route's bundle.
        bundle.putBoolean("needLogin", true);
        ARouter.getInstance().build("/weather/addCare").with(bundle).navigation();
    }

    @Override
    public void onCarePersonClick(MyCarePerson.DataBean dataBean) {
        Bundle bundle = new Bundle();
        // The detail page receives the care id and nickname from the clicked entry.
        bundle.putString("care_person_id", dataBean.getCare_id());
        bundle.putString("nickname", dataBean.getNickname());
        ARouter.getInstance().build("/weather/carepersondetail").with(bundle).navigation();
    }

    @Override
    public void onShareClick() {
        ShareDialog shareDialog = new ShareDialog();
        RealTimeWeatherAndCareLayout rtwAndCareLayout = getView().findViewById(R.id.rtwAndCareLayout);

        List<View> viewList = new ArrayList<>();
        // The capture uses the root view plus the top bar and the shortcut content area, and the
        // share URL comes from the current weather tips.
        viewList.add(getView().findViewById(R.id.topBar));
        viewList.add(getView().findViewById(R.id.llShotcutContent));

        shareDialog.setShareUrl(rtwAndCareLayout.getTips()).setCaptureViews(getView(), viewList).show(getChildFragmentManager());
    }

    @Override
    public void onAddrClick() {
        Intent intent = new Intent(getView().getContext(), AddressChoiceActivity.class);
        // Request code 1 is the value that onActivityResult checks.
        startActivityForResult(intent, 1);
    }

    public void onLocationClick() {
    }

    public void onWarnItemClick(int position) {
    }

    public void onCareItemClick() {
    }

    public void onTopBarItemClick() {
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.imgNewScenery) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("needLogin", true);
            ARouter.getInstance().build("/topic/trans").with(bundle).navigation();
            // switch the host to the third tab after navigating
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent tabIntent = new Intent("apphost_change_tab_selected");
                    tabIntent.putExtra("tabIndex", 2);
                    LocalBroadcastManager.getInstance(AppContext.getApplication()).sendBroadcast(tabIntent);
                }
            }, 200);
        } else if (vid == R.id.imgGreeting) {
            Bundle gbundle = new Bundle();
            // The temperature range and weather status come from the seven-day forecast held by
            // the daily forecast layout, so they reflect the last data shown there.
            DayForecastLayout_V2 dailyForecastLayout = getView().findViewById(R.id.dailyForecastLayout);
            String tempRange = presenter.formatTemperatureRange(dailyForecastLayout.getForecast7Day());
            gbundle.putString("maxMinTemp", tempRange);

            // Uses the city of the location last shown in the top bar; before any location is
            // shown there is none, and the greeting page shows its default.
            AMapLocation mapLocation = (AMapLocation) topBar.getTag();
            if (mapLocation != null) {
                gbundle.putString("adname", mapLocation.getCity());
            }

            String weatherStatus = presenter.formatCondition(dailyForecastLayout.getForecast7Day());
            gbundle.putString("weather_status", weatherStatus);

            ARouter.getInstance().build("/weather/greeting").with(gbundle).navigation();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the registration in onCreateView, so each recreated view registers
        // exactly one receiver.
        LocalBroadcastManager.getInstance(AppContext.getApplication()).unregisterReceiver(statusReceiver);
    }

    /**
     * An inner class, so it can reach the fragment's presenter; both registered actions trigger
     * the same travel reload.
     */
    class StatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.loadTravelInfo();
        }
    }
}
