/*
 * Lets the user pick a place near their current position and returns it to the calling screen as
 * an activity result. onCreate builds the map, the search bar and the place list, then asks for
 * coarse location permission. Once permission is granted, a single location fix moves the map
 * marker and starts a nearby place search whose results fill PoiAdapter. Tapping a row returns
 * that place's title, address, coordinates, area code and city and closes the screen. The search
 * bar opens AddressSearchActivity, and its OK result is passed straight back to the caller.
 */
package com.telrolia.module_weather.care.addcare.addresschoice;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.telrolia.dialog.MaterialDialog;
import com.telrolia.module_weather.R;
import com.telrolia.module_weather.care.addcare.addresschoice.addresssearch.AddressSearchActivity;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.rx.HttpErrorHandler;
import com.telrolia.t7sobase.base.BaseActivity;
import com.telrolia.t7sobase.base.BaseApplication;
import com.telrolia.util.AppInfoUtil;
import com.telrolia.widget.decoration.DividerItemDecoration;
import com.telrolia.widget.layout.TouchEventContainerLayout;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;

import java.util.List;

public class AddressChoiceActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, PoiAdapter.OnPoiClickListener {

    /**
     * Taken from the map fragment in initMap; showMyLocation and moveCamera call it directly, so
     * it must be set before either runs.
     */
    private AMap aMap;
    /**
     * Created on the first startLocation call, reused by later calls and released in onDestroy.
     */
    private AMapLocationClient locationClient;
    /**
     * Most recent fix whose error code was 0. It stays null until one arrives, and until then the
     * search screen is opened without coordinates.
     */
    private AMapLocation lastLocation;
    private PoiAdapter poiAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_activity_address_choice);

        // Must run before the permission request, because a granted fix calls showMyLocation on
        // aMap and the search results are written into poiAdapter.
        initViews();

        requestLocationPermission();
    }

    private void initViews() {
        initMap();
        findViewById(R.id.llSearch).setOnClickListener(this);

        RecyclerView recPois = (RecyclerView) findViewById(R.id.recPois);
        recPois.setItemAnimator(new DefaultItemAnimator());
        recPois.setHasFixedSize(true);
        recPois.setLayoutManager(new LinearLayoutManager(this));
        recPois.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.base_line_gray, false));
        poiAdapter = new PoiAdapter();
        poiAdapter.setOnPoiClickListener(this);
        recPois.setAdapter(poiAdapter);

        TouchEventContainerLayout container = (TouchEventContainerLayout) findViewById(R.id.mapContainer);
        container.setViewGroup((ViewGroup) container.getParent());

        findViewById(R.id.imgBack).setOnClickListener(this);
    }

    private void initMap() {
        if (aMap == null) {
            SupportMapFragment mf = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // The fragment is looked up only while aMap is still null, so calling initMap again
            // keeps the same map object.
            aMap = mf.getMap();
        }
        UiSettings mapSetting = aMap.getUiSettings();
        mapSetting.setScaleControlsEnabled(true);//设置地图默认的比例尺是否显示
        mapSetting.setCompassEnabled(true);//设置指南针是否显示
        mapSetting.setZoomControlsEnabled(false);
        mapSetting.setLogoPosition(2);

        // Puts the marker at a fixed starting point so the map shows something before any fix.
        // onLocationChanged later clears it and draws the real position.
        showMyLocation(new LatLng(23.129164, 113.264433));
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @SuppressLint("RestrictedApi")
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgBack) {
            finish();
        } else if (id == R.id.llSearch) {
            Intent intent = new Intent(v.getContext(), AddressSearchActivity.class);
            // Coordinates are added only after a successful fix; otherwise the search screen gets
            // no "lttd"/"lgtd" extras.
            if (lastLocation != null) {
                Bundle parm = new Bundle();
                parm.putDouble("lttd", lastLocation.getLatitude());
                parm.putDouble("lgtd", lastLocation.getLongitude());
                intent.putExtras(parm);
            }
            // "share_search" is the shared-element name; the view in the target screen must use
            // the same name for the transition to pair the two views.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    this, v, "share_search");
            // Request code 0 is the value onActivityResult checks before it forwards the result.
            startActivityForResult(intent, 0, options.toBundle());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search returns here, and this screen stays open so the user can still pick
        // from the list.
        if (resultCode != RESULT_OK) return;

        if (requestCode == 0) {
            // The search screen's data intent is passed on unchanged as this screen's own result.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    ////////////////    ^^^^^^^^^^^^^^^^^^ 初始化界面 ^^^^^^^^^^^^^^^^^^  ///////////////////

    ////////////////    vvvvvvvvvvvvvvvvvv  定位权限处理  vvvvvvvvvvvvvvvvvv  ///////////////////

    private void requestLocationPermission() {
        // Asks for coarse location at runtime. A grant starts locating; a denial shows a dialog
        // that explains the need and offers the settings page.
        AndPermission.with(this).runtime()
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permission) {
                        // The app name fills both placeholders of the tip text.
                        showPermissionDeniedDialog(String.format(getString(R.string.base_locate_permission_denied_tips), AppInfoUtil.getAppName(AppContext.getApplication()), AppInfoUtil.getAppName(AppContext.getApplication())));
                    }
                })
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permission) {
                        startLocation();
                    }
                })
                .start();
    }

    private void showPermissionDeniedDialog(String info) {
        final MaterialDialog dialog = new MaterialDialog();
        // Turning off both outside-touch and back cancel means the dialog closes only through one
        // of its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.content(info)
                .setButtonTexts(getString(R.string.base_btn_text_denied_cancel), getString(R.string.base_btn_text_denied_setting))
                .setButtonListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The second button leads to the settings route instead of asking through
                        // the system prompt again.
                        requestLocationPermissionAgain();
                        dialog.dismiss();
                    }
                })
                .show(getSupportFragmentManager());
    }

    /**
     * 用户首次拒绝权限后，再次请求，用设置页面
     */
    private void requestLocationPermissionAgain() {
        // Opens the app's settings page. When the user comes back, the permission is checked again
        // and locating starts only if it is now granted; otherwise nothing more happens.
        AndPermission.with(this).runtime()
                .setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                        if (AndPermission.hasPermissions(AddressChoiceActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            startLocation();
                        }
                    }
                })
                .start();
    }

    ////////////////    ^^^^^^^^^^^^^^^^^^  定位权限处理  ^^^^^^^^^^^^^^^^^^  ///////////////////

    ////////////////    vvvvvvvvvvvvvvvvvv  定位回调处理  vvvvvvvvvvvvvvvvvv  ///////////////////

    private void startLocation() {
        // The client and its options are built only once; repeat calls just start the existing
        // client again.
        if (locationClient == null) {
            // Built with an application context rather than this activity.
            locationClient = new AMapLocationClient(BaseApplication.getTopActivity().getApplicationContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            locationClient.setLocationListener(this);

            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Disabling the cache makes each request ask for a fresh fix instead of reusing a
            // stored one.
            option.setLocationCacheEnable(false);
            option.setNeedAddress(true);
            option.setSensorEnable(true);
            // 10000 ms, a 10 second network timeout.
            option.setHttpTimeOut(10000L);
            option.setOnceLocationLatest(true);
            // One fix per startLocation call, so onLocationChanged runs once per request instead
            // of repeatedly.
            option.setOnceLocation(true);
            option.setWifiScan(true);

            locationClient.setLocationOption(option);
        }

        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 means success. Only then is the fix stored, drawn on the map and used
            // for the place search.
            if (amapLocation.getErrorCode() == 0) {
                lastLocation = amapLocation;
                showMyLocation(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));
                searchPois(amapLocation);
            } else {
                //定位失败
                Log.e("TAG", amapLocation.getErrorCode() + "====" + amapLocation.getErrorInfo());
                // The toast shows only the numeric code; the detail text goes to the log.
                showToast("定位失败：" + amapLocation.getErrorCode());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops and releases the client, so no fix reaches this screen once it is gone.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        super.onDestroy();
    }

    ////////////////    ^^^^^^^^^^^^^^^^^^ 定位回调处理 ^^^^^^^^^^^^^^^^^^  ///////////////////

    ////////////////    vvvvvvvvvvvvvvvvvv  地址获取处理  vvvvvvvvvvvvvvvvvv  ///////////////////

    private void searchPois(final AMapLocation location) {
        // The search blocks, so it runs on the IO scheduler. The result comes back on the main
        // thread because it updates the RecyclerView.
        Flowable.just(location).subscribeOn(Schedulers.io())
                .map(new Function<AMapLocation, PoiResult>() {
                    @Override
                    public PoiResult apply(AMapLocation aMapLocation) throws Exception {
                        String key = "";
                        // Place categories joined by "|", so one query covers all of them.
                        String type = "餐饮服务|商务住宅|生活服务|购物服务|体育休闲服务|风景名胜|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业";
                        String city = "";
                        PoiSearch.Query query = new PoiSearch.Query(key, type, city);
                        query.setPageNum(1);
                        // Only the first page is fetched, with at most 50 places.
                        query.setPageSize(50);
                        query.setCityLimit(false);
                        // Sorts by distance, so the nearest places appear at the top of the list.
                        query.setDistanceSort(true);
                        query.setLocation(new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
                        PoiSearch poiSearch = new PoiSearch(AppContext.getApplication(), query);
                        // Limits results to a 5000 metre radius around the fix.
                        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 5000));
                        // Synchronous call; any exception it throws goes down the chain to the
                        // error consumer.
                        return poiSearch.searchPOI();
                    }
                })
                .compose(HttpErrorHandler.<PoiResult>forContext(AppContext.getApplication()))
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PoiResult>() {
                    @Override
                    public void accept(PoiResult poiResult) throws Exception {
                        handlePois(poiResult);
                    }

                    private void handlePois(PoiResult poiResult) throws Exception {
                        // Replaces the whole list, so a new fix's results never mix with the old
                        // ones.
                        poiAdapter.setPois(poiResult.getPois());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) throws Exception {

                    }
                });
    }

    ////////////////    ^^^^^^^^^^^^^^^^^^  地址获取处理  ^^^^^^^^^^^^^^^^^^  ///////////////////

    ////////////////    vvvvvvvvvvvvvvvvvv  地图上显示我的位置  vvvvvvvvvvvvvvvvvv  ///////////////////

    private void moveCamera(LatLng point, float zoom) {
        // Animates the camera to the point at the given zoom instead of jumping there.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, zoom));
    }

    private void showMyLocation(LatLng point) {
        // Clearing first removes the previous marker, so only one position marker is ever shown.
        aMap.clear();
        aMap.addMarker(new MarkerOptions()
                .position(point)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.weather_mylocate))
                .infoWindowEnable(false));
        moveCamera(point, 15f);
    }

    ////////////////    ^^^^^^^^^^^^^^^^^^  地图上显示我的位置  ^^^^^^^^^^^^^^^^^^  ///////////////////


    ////////////////    vvvvvvvvvvvvvvvvvv  地址选中处理  vvvvvvvvvvvvvvvvvv  ///////////////////

    @Override
    public void onPoiSelected(PoiItem item) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("title", item.getTitle());
        // Same concatenation as the list row text, so the returned address matches what the user
        // tapped.
        resultIntent.putExtra("address", item.getProvinceName() + item.getCityName() + item.getBusinessArea() + item.getSnippet());
        // Uses the same "lgtd"/"lttd" keys that this screen sends to the search screen.
        resultIntent.putExtra("lgtd", item.getLatLonPoint().getLongitude());
        resultIntent.putExtra("lttd", item.getLatLonPoint().getLatitude());
        resultIntent.putExtra("adCode", item.getAdCode());
        resultIntent.putExtra("cityName", item.getCityName());
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    ////////////////    ^^^^^^^^^^^^^^^^^^  地址选中处理  ^^^^^^^^^^^^^^^^^^  ///////////////////
}
