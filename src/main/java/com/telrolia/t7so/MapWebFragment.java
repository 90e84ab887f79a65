/*
 * Shows a titled screen that asks for coarse location permission, takes one location fix and then
 * embeds a web page whose address carries the coordinates. Control runs from onCreateView into the
 * permission request. A grant starts locating. A denial opens a dialog that can send the user to
 * system settings and checks again on return. The location callback builds the web fragment and
 * swaps it into the container, and the refresh button reloads it.
 */
package com.telrolia.t7so;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.telrolia.dialog.MaterialDialog;
import com.telrolia.dwebview.fragment.WebFragment;
import com.telrolia.t7sobase.base.BaseApplication;
import com.telrolia.t7sobase.base.BaseFragment;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.web.T7soWebFragment;
import com.telrolia.util.AppInfoUtil;
import com.telrolia.util.StatusBarUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;

import java.util.List;

public class MapWebFragment extends BaseFragment implements View.OnClickListener, AMapLocationListener {
    /**
     * Host arguments, or an empty bundle when none were set, so the later getString calls for
     * "title" and "url" never run on a null bundle.
     */
    private Bundle args;
    /**
     * Set only by loadWebPage, so it stays null until the first location callback arrives.
     */
    private WebFragment webFragment;
    private AMapLocationClient locationClient;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        args = getArguments() == null ? new Bundle() : getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @
            Nullable Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.app_fragment_trip, null, false);
        initView(viewRoot);
        // Permission is asked while the view is built, so no page is loaded until permission is
        // settled and a location result comes back.
        requestLocationPermission();
        return viewRoot;
    }

    private void initView(View view) {
        // From API 21 the top container gets top padding equal to the status bar height, so its
        // content starts below the status bar; older versions keep the layout's padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(view.getContext());
            View topContainer = view.findViewById(R.id.topContainer);
            topContainer.setPadding(0, statusBarHeight, 0, 0);
        }
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(args.getString("title"));
        View imgRefresh = view.findViewById(R.id.imgRefresh);
        imgRefresh.setOnClickListener(this);
    }

    private void requestLocationPermission() {
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // The denial tips string is formatted with the app name passed for both of
                        // its format arguments.
                        String denied = String.format(getString(R.string.base_locate_permission_denied_tips),
                                AppInfoUtil.getAppName(AppContext.getApplication()),
                                AppInfoUtil.getAppName(AppContext.getApplication()));
                        showPermissionDeniedDialog(denied);
                    }
                })
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        startLocation();
                    }
                })
                .start();
    }

    private void showPermissionDeniedDialog(String dialogContent) {
        final MaterialDialog dialog = new MaterialDialog();
        // The dialog can't be closed by tapping outside or by back, so the user must pick one of
        // the two buttons: the first only closes it, the second opens settings.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.content(dialogContent)
                .setButtonTexts(getString(R.string.base_btn_text_denied_cancel),
                        getString(R.string.base_btn_text_denied_setting))
                .setButtonListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestPermissionAgain();
                        dialog.dismiss();
                    }
                })
                .show(getChildFragmentManager());
    }

    private void requestPermissionAgain() {
        // Opens the settings page; on return the permission is checked again, and granted starts
        // locating while still missing shows the denial dialog again, so this repeats until
        // permission is granted or the user cancels.
        AndPermission.with(this)
                .runtime()
                .setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                        if (AndPermission.hasPermissions(MapWebFragment.this, Manifest.permission
                                .ACCESS_COARSE_LOCATION)) {
                            startLocation();
                        } else {
                            String denied = String.format(getString(R.string
                                            .base_locate_permission_denied_tips),
                                    AppInfoUtil.getAppName(AppContext.getApplication()),
                                    AppInfoUtil.getAppName(AppContext
                                            .getApplication()));
                            showPermissionDeniedDialog(denied);
                        }
                    }
                })
                .start();
    }

    private void startLocation() {
        // The client and its options are built once; later calls skip this block and only restart
        // locating with the same settings.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(BaseApplication.getTopActivity()
                    .getApplicationContext());
            //初始化定位参数
            AMapLocationClientOption locationOption = new
                    AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(this);
            //设置定位模式为低功耗模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode
                    .Battery_Saving);

            //启用定位缓存，返回地址信息
            locationOption.setLocationCacheEnable(true);
            locationOption.setNeedAddress(true);
            //传感器
            locationOption.setSensorEnable(true);
            //设置网络请求超时时间
            locationOption.setHttpTimeOut(10000);
            // With single-fix mode below, each startLocation call produces one callback; the HTTP
            // timeout above is 10000 ms, or 10 s.
            locationOption.setOnceLocationLatest(true);
            //设置只定位一次
            locationOption.setOnceLocation(true);
            //开启WIFI扫描
            locationOption.setWifiScan(true);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
        }

        //启动定位
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // A null result is ignored and loads nothing. Error code 0 means success; any other
            // code is logged and shown in a toast, and the page still loads, only without
            // coordinates.
            if (aMapLocation.getErrorCode() == 0) {
                //可在其中解析aMapLocation获取相应内容。
                loadWebPage(aMapLocation);
            } else {
                //定位失败
                //输出错误码和错误信息
                Log.e("TAG", aMapLocation.getErrorCode() + "====" + aMapLocation
                        .getErrorInfo());
                showToast("定位失败：" + aMapLocation.getErrorCode());

                loadWebPage(null);
            }
        }
    }

    private void loadWebPage(AMapLocation location) {
        // Each call asks the router for a new page fragment; if the route yields null, a plain
        // WebFragment is used, which the refresh button won't reload.
        webFragment = (WebFragment) ARouter.getInstance().build("/base/webcontainer")
                .navigation();
        if (webFragment == null) {
            webFragment = new WebFragment();
        }
        Bundle bundle = new Bundle();

        // With a fix the coordinates become the query string, e.g. url "page" and a fix of 31.2,
        // 121.5 gives "page?lat=31.2&lng=121.5"; without one the url passes unchanged.
        String url = args.getString("url");
        if (location != null) {
            url = url + "?lat=" + location.getLatitude() + "&lng=" + location.getLongitude();
        }
        bundle.putString("url", url);
        // The address and the theme colour, resolved to an int, are handed over under the keys
        // "url" and "progressbar_color".
        bundle.putInt("progressbar_color", AppContext.getApplication()
                .getResources().getColor(R.color.theme_color));
        webFragment.setArguments(bundle);
        // The fix can arrive after the fragment's state has been saved, where a plain commit would
        // throw IllegalStateException. A page kept from an earlier view is replaced, not stacked.
        getChildFragmentManager().beginTransaction().replace(R.id.flContainer, webFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgRefresh) {
            // Only T7soWebFragment offers reload, so a tap before any page loads, or on the plain
            // WebFragment fallback, does nothing.
            if (webFragment == null || !(webFragment instanceof T7soWebFragment)) {
                return;
            }
            ((T7soWebFragment) webFragment).reload();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client holds this fragment as its listener; it stops with the fragment.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }
}
