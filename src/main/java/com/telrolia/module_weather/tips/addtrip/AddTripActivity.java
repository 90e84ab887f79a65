/*
 * Shows a screen that gets one rough device position and then embeds a web page for adding a trip,
 * passing the position in the URL when a fix succeeds. onCreate asks for coarse location
 * permission. A grant starts a single AMap fix. A denial shows a dialog that can open app
 * settings, and the permission is checked again when the user comes back. onLocationChanged closes
 * the locating dialog and adds the web fragment, with or without coordinates. On destroy the
 * location client is released and a local "add_care_person" broadcast is sent.
 */
package com.telrolia.module_weather.tips.addtrip;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.telrolia.dialog.LoadingDialog;
import com.telrolia.dialog.MaterialDialog;
import com.telrolia.dwebview.fragment.WebFragment;
import com.telrolia.module_weather.R;
import com.telrolia.module_weather.helper.WeatherUtils;
import com.telrolia.t7sobase.base.BaseActivity;
import com.telrolia.t7sobase.base.BaseApplication;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.util.AppInfoUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;

import java.util.List;

/**
 * Registered with ARouter under this path, so other modules can open the screen by path string
 * rather than by class.
 */
@Route(path = "/weather/addtrip")
public class AddTripActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {

    /**
     * Null until permission is granted; created and configured on the first startLocation call,
     * then reused by later calls.
     */
    private AMapLocationClient locationClient;
    /**
     * Created once and reused; shown on each startLocation call and dismissed in
     * onLocationChanged.
     */
    private LoadingDialog locatingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_activity_addtrip);
        initViews();
        // Requested straight away, so when permission is already held the fix starts with no user
        // action.
        requestLocationPermission();
    }

    private void initViews() {
        findViewById(R.id.imgBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
        }
    }

    /**
     * 请求定位权限
     */
    private void requestLocationPermission() {
        // Only coarse location is requested. A denial leads to the explain-and-settings dialog,
        // and a grant goes straight to startLocation.
        AndPermission.with(this).runtime().permission(Manifest.permission.ACCESS_COARSE_LOCATION).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                // The app name is passed twice, as the two format arguments for the tips string.
                showPermissionDeniedDialog(String.format(getString(R.string.base_locate_permission_denied_tips)
                        , AppInfoUtil.getAppName(AppContext.getApplication()), AppInfoUtil.getAppName(AppContext.getApplication())));
            }
        }).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                startLocation();
            }
        }).start();
    }

    /**
     * 权限不足提示dialog
     */
    private void showPermissionDeniedDialog(String content) {
        final MaterialDialog dialog = new MaterialDialog();
        // Together with setCancelable(false), neither outside touches nor back close the dialog,
        // so the user must press one of its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.content(content)
                .setButtonTexts(getString(R.string.base_btn_text_denied_cancel), getString(R.string.base_btn_text_denied_setting))
                .setButtonListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Settings open before the dialog closes; the comeback callback in
                        // openAppSettings decides what happens next.
                        openAppSettings();
                        dialog.dismiss();
                    }
                })
                .show(getSupportFragmentManager());

    }

    /**
     * 打开权限设置界面
     */
    private void openAppSettings() {
        AndPermission.with(AddTripActivity.this).runtime().setting().onComeback(new Setting.Action() {
            @Override
            public void onAction() {
                // Checked again on return because the user may not have enabled the permission in
                // settings. If it is still missing, the same dialog appears again, so this loop
                // repeats until the permission is granted or the user cancels.
                if (AndPermission.hasPermissions(AddTripActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    startLocation();
                } else {
                    showPermissionDeniedDialog(String.format(getString(R.string.base_locate_permission_denied_tips)
                            , AppInfoUtil.getAppName(AppContext.getApplication()), AppInfoUtil.getAppName(AppContext.getApplication())));
                }
            }
        }).start();
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        if (locatingDialog == null) {
            locatingDialog = new LoadingDialog();
            locatingDialog.setMessage(AppContext.getApplication().getResources().getString(R.string.weather_locating));
        }
        // Shown on every call, including a repeat call after returning from settings.
        locatingDialog.show(getSupportFragmentManager());
        if (locationClient == null) {
            // The client is built with the application context of the current top activity. Its
            // listener below still points to this activity, which is why onDestroy releases the
            // client.
            locationClient = new AMapLocationClient(BaseApplication.getTopActivity().getApplicationContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            option.setLocationCacheEnable(true);
            option.setNeedAddress(true);
            option.setSensorEnable(true);
            // The timeout is in milliseconds, so 10000 allows ten seconds for network positioning.
            option.setHttpTimeOut(10000);
            option.setOnceLocationLatest(true);
            // One-shot mode: each startLocation call is expected to deliver a single result to
            // onLocationChanged, and setOnceLocationLatest above asks for the most recent fix.
            option.setOnceLocation(true);
            option.setWifiScan(true);
            locationClient.setLocationOption(option);
        }
        // Runs on every call, so a repeat call reuses the configured client for a fresh one-shot
        // fix.
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Dismissed before the result is checked, so the dialog closes on success and on failure
        // alike.
        if (locatingDialog != null) {
            locatingDialog.dismiss();
        }
        // A null location is ignored, and in that case no web page is added.
        if (location != null) {
            if (location.getErrorCode() == 0) {
                loadWebPage(location);
            } else {
                showToast("定位失败：" + location.getErrorCode());
                // On a failed fix the page still loads, just without coordinates; the toast shows
                // the numeric AMap error code.
                loadWebPage(null);
            }
        }
    }

    /**
     * 加载web页面
     */
    private void loadWebPage(AMapLocation location) {
        // Fetches the fragment registered at /base/webcontainer through ARouter and casts it to
        // WebFragment; if navigation returns null, a plain WebFragment is used instead.
        WebFragment webFragment = (WebFragment) com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/base/webcontainer").navigation();
        if (webFragment == null) {
            webFragment = new WebFragment();
        }
        Bundle data = new Bundle();
        // The base URL carries the access token from WeatherUtils. Coordinates are appended only
        // after a successful fix, for example "&lat=31.2&lon=121.4".
        String url = "https://trip.example/trip/index.html#/addtrip?project_id=YOUR_PROJECT_ID&project_s=5&accesstoken=" + WeatherUtils.getToken();
        if (location != null) {
            url += "&lat=" + location.getLatitude() + "&lon=" + location.getLongitude();
        }
        data.putString("url", url);
        // The progress bar colour is passed as a resolved colour int under the progressbar_color
        // key.
        data.putInt("progressbar_color", AppContext.getApplication().getResources().getColor(R.color.theme_color));
        webFragment.setArguments(data);
        // The fragment is added, not replaced. The commit allows state loss because the location
        // callback can arrive after the activity has saved its state.
        getSupportFragmentManager().beginTransaction().add(R.id.flContainer, webFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client holds this activity as its listener; it stops with the screen.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        // 获取LocalBroadcastManager的实例
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppContext.getApplication());
        // Sent on every destroy, whether or not a trip was added; receivers match on the action
        // string add_care_person.
        Intent avatorIntent = new Intent("add_care_person");
        localBroadcastManager.sendBroadcast(avatorIntent);
    }
}
