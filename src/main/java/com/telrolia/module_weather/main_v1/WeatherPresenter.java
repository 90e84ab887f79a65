/*
 * Drives the weather screen: it obtains a one-shot AMap location fix, hands a successful fix to
 * the view, and turns weather, profile-load and profile-save requests into WeatherModel calls
 * whose results are pushed back to the WeatherView. Every Rx subscription is added to
 * compositeDisposable, and the location client, created lazily on the first startLocating call, is
 * destroyed in detachView. The model and view fields come from AbstractPresenter and are cast to
 * WeatherModel and WeatherView, so createWeatherModel must return a WeatherModel and the attached
 * view must implement WeatherView.
 */
package com.telrolia.module_weather.main_v1;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.telrolia.module_weather.api.bean.MyCustomization;
import com.telrolia.module_weather.api.bean.RealTimeWeather;
import com.telrolia.module_weather.api.bean.Tag;
import com.telrolia.t7sobase.api.bean.BaseHttpBean;
import com.telrolia.t7sobase.base.BaseApplication;
import com.telrolia.t7sobase.model.DataStore;
import com.telrolia.t7sobase.presenter.AbstractPresenter;
import com.telrolia.t7sobase.rx.HttpErrorHandler;

import java.util.List;

public class WeatherPresenter extends AbstractPresenter implements AMapLocationListener {

    @Override
    protected DataStore createModel() {
        return createWeatherModel();
    }

    /**
     * Overridable factory; whatever it returns becomes model, which every method here casts to
     * WeatherModel.
     */
    protected WeatherModel createWeatherModel() {
        return new WeatherModel();
    }

    private AMapLocationClient locationClient;

    @Override
    public void detachView() {
        super.detachView();
        // The client holds this presenter as its listener; it stops with the screen.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    /**
     * 开始定位
     */
    public void startLocating() {
        // The client and its options are built only once and then reused; later calls just start
        // another location request.
        if (locationClient == null) {
            // BaseApplication.getTopActivity() must return an activity on the first call,
            // otherwise this throws NullPointerException. Taking the application context keeps the
            // client from holding on to that activity.
            locationClient = new AMapLocationClient(BaseApplication.getTopActivity().getApplicationContext());
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            // Registering this presenter routes every result to onLocationChanged.
            locationClient.setLocationListener(WeatherPresenter.this);
            //设置定位模式类型为低功耗模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            //设置是否开启定位缓存机制
            locationOption.setLocationCacheEnable(true);
            //设置是否返回地址信息
            locationOption.setNeedAddress(true);
            //设置传感器信息是否上传(true：上传 false：不上传)
            locationOption.setSensorEnable(true);
            //设置网络请求超时时间,单位ms
            locationOption.setHttpTimeOut(10000);
            //设置是否单次定位
            locationOption.setOnceLocation(true);
            //设置是否开启Wi-Fi扫描
            locationOption.setWifiScan(true);
            locationClient.setLocationOption(locationOption);
        }
        // With once-location set, each call yields a single fix delivered to onLocationChanged.
        locationClient.startLocation();
    }

    //定位监听
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null result is dropped without telling the view. Error code 0 is the success case; any
        // other code is logged with its info and shown in a toast, so code 12 gives "定位失败：12".
        if (null != aMapLocation) {
            // 如果定位成功
            if (aMapLocation.getErrorCode() == 0) {
                ((WeatherView) view).showLocation(aMapLocation);
            } else {
                Log.e("TAG", aMapLocation.getErrorCode() + "====" + aMapLocation.getErrorInfo());
                ((WeatherView) view).showToast("定位失败：" + aMapLocation.getErrorCode());
            }
        }
    }

    /**
     * No fix triggers this automatically; it runs only when called with a location, such as one
     * passed to showLocation.
     */
    public void requestWeather(AMapLocation aMapLocation) {
        io.reactivex.disposables.Disposable disposable =
                ((WeatherModel) model).getRealTimeWeather(aMapLocation)
                        .subscribeOn(Schedulers.io())
                        .onBackpressureBuffer()
                        .compose(HttpErrorHandler.<RealTimeWeather>create())
                        .subscribe(new Consumer<RealTimeWeather>() {
                            @Override
                            public void accept(RealTimeWeather realTimeWeather) throws Exception {
                                ((WeatherView) view).showWeather(realTimeWeather);
                            }
                        }, new Consumer<Throwable>() {
                            // Errors that get past HttpErrorHandler end here and are ignored, so
                            // the view gets neither showWeather nor any error callback.
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
        // Collecting the disposable lets the presenter dispose this request together with its
        // other subscriptions.
        compositeDisposable.add(disposable);
    }

    public void loadUserProfile() {
        // zip pairs the first Tag with the first MyCustomization and emits only once both have
        // arrived; both sources already subscribe on io in the model. If either fails, the zipped
        // stream fails, and the empty error consumer means neither showTags nor showCustomization
        // is called.
        io.reactivex.disposables.Disposable disposable = Flowable.zip(((WeatherModel) model).getTags(), ((WeatherModel) model).getCustomization(),
                new io.reactivex.functions.BiFunction<Tag, MyCustomization, CombinedData>() {
                    @Override
                    public CombinedData apply(Tag tag, MyCustomization myCustomization) throws Exception {
                        CombinedData customization = new CombinedData();
                        customization.tag = tag;
                        customization.customization = myCustomization;
                        return customization;
                    }
                }).onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CombinedData>() {
                    @Override
                    public void accept(final CombinedData data) throws Exception {
                        ((WeatherView) view).showTags(data.tag);
                        ((WeatherView) view).showCustomization(data.customization);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });

        compositeDisposable.add(disposable);
    }

    /**
     * Non-static holder for one zipped pair; it only carries the two responses from the zip
     * function to the subscriber.
     */
    class CombinedData {
        public Tag tag;
        public MyCustomization customization;
    }

    public void saveCustomization(int gender, String ageText, List<Tag.DataBean> checkedTagList) {
        // Empty or null age text is sent as 0 and "25" as 25; text that is not a whole number
        // makes parseInt throw NumberFormatException before the loading indicator is shown or any
        // request is made.
        int ageInt = 0;
        if (!TextUtils.isEmpty(ageText)) {
            ageInt = Integer.parseInt(ageText);
        }
        ((WeatherView) view).showLoading();
        // Both consumers call dismissLoading before reporting, so the indicator opened above
        // closes whether the save succeeds or fails.
        io.reactivex.disposables.Disposable disposable = ((WeatherModel) model).submitCustomization(gender, ageInt, checkedTagList).subscribeOn(Schedulers.io())
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseHttpBean>() {
                    @Override
                    public void accept(BaseHttpBean baseHttpBean) throws Exception {
                        ((WeatherView) view).dismissLoading();
                        ((WeatherView) view).onSaveSuccess();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ((WeatherView) view).dismissLoading();
                        ((WeatherView) view).onSaveError();
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * 格式化提醒
     *
     * @param tips tips
     */
    public String formatReminder(String tips) {
        // Delegates to the model, which prefixes the stored nickname.
        return ((WeatherModel) model).formatReminder(tips);
    }
}
