/*
 * Shows a titled screen that, once coarse location permission is granted, displays a loading
 * dialog, takes one location fix and embeds a web page. The page address carries project
 * parameters, the current account token and, when a fix succeeded, the coordinates. A denial leads
 * to a dialog that can open system settings and checks the permission again on return. The
 * location callback closes the loading dialog and then builds the page. The refresh button and
 * becoming visible again reload the page, and canGoBack and goBack pass back navigation to it.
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
import com.telrolia.dialog.LoadingDialog;
import com.telrolia.dialog.MaterialDialog;
import com.telrolia.dwebview.fragment.WebFragment;
import com.telrolia.t7so.account.TokenProvider;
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

public class TripWebFragment extends BaseFragment implements View.OnClickListener, AMapLocationListener {
    /**
     * Host arguments, or an empty bundle when none were set, so reading "title" and "url" never
     * runs on a null bundle.
     */
    private Bundle args;
    /**
     * Set only by loadWebPage; until the first location callback it is null, so canGoBack returns
     * false and goBack, refresh and onHiddenChanged do nothing.
     */
    private WebFragment webFragment;
    /**
     * Built on the first startLocation, shown on every call and closed by each location callback.
     */
    private LoadingDialog loadingDialog;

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
        // Permission is asked while the view is built, so no page exists until permission is
        // settled and a location result arrives.
        requestLocationPermission();
        return viewRoot;
    }

    private void initView(View view) {
        // From API 21 the top container is padded by the status bar height, so its content starts
        // below the status bar.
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
        // The dialog can't be closed by tapping outside or by back: the first button only closes
        // it, the second opens settings.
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
        // Opens the settings page; on return a granted permission starts locating and a missing
        // one shows the denial dialog again, repeating until granted or cancelled.
        AndPermission.with(this)
                .runtime()
                .setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                        if (AndPermission.hasPermissions(TripWebFragment.this, Manifest.permission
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
        // The loading dialog is shown before the client starts, so it covers the whole wait for a
        // fix.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
            loadingDialog.setMessage(AppContext.getApplication().getResources().getString(R.string.app_locating));
        }
        loadingDialog.show(getChildFragmentManager());

        // The client and options are built once; later calls reuse them and only restart locating.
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
            // With single-fix mode below, each startLocation call produces one callback; the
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

    /**
     * Before any page is loaded this reports false, so callers fall back to their own back
     * handling.
     */
    public boolean canGoBack() {
        if (webFragment == null) {
            return false;
        }
        return webFragment.canGoBack();
    }

    public void goBack() {
        if (webFragment == null) {
            return;
        }
        webFragment.goBack();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Closed before the result is checked, so it goes away on success, on failure and on a
        // null result alike.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (aMapLocation != null) {
            // Error code 0 means success; any other code is logged and shown in a toast, and the
            // page still loads without coordinates.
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
        // The router gives a new page fragment each call; if it yields null, a plain WebFragment
        // is used, which refresh and onHiddenChanged won't reload.
        webFragment = (WebFragment) ARouter.getInstance().build("/base/webcontainer")
                .navigation();
        if (webFragment == null) {
            webFragment = new WebFragment();
        }
        Bundle bundle = new Bundle();

        // The token is read anew at each load. E.g. url "page" and token "abc" give
        // "page?project_id=…&project_s=5&accesstoken=abc", and a fix of 31.2, 121.5 then appends
        // "&lat=31.2&lon=121.5".
        String url = args.getString("url") + "?project_id=YOUR_PROJECT_ID&project_s=5&accesstoken="
                + TokenProvider.getToken();
        if (location != null) {
            url = url + "&lat=" + location.getLatitude() + "&lon=" + location.getLongitude();
        }
        bundle.putString("url", url);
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
            // Only T7soWebFragment offers reload, so a tap before a page exists or on the plain
            // fallback does nothing.
            if (webFragment == null || !(webFragment instanceof T7soWebFragment)) {
                return;
            }
            ((T7soWebFragment) webFragment).reload();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A page is reloaded only when the fragment turns visible and holds a T7soWebFragment;
        // hiding does nothing.
        if (!hidden && null != webFragment && webFragment instanceof T7soWebFragment) {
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
