/*
 * Declares the callbacks WeatherPresenter uses to push results to the screen, namely a successful
 * location fix, live weather, tags, saved customization and the outcome of a save, on top of the
 * loading and toast methods inherited from BaseView.
 */
package com.telrolia.module_weather.main_v1;

import com.amap.api.location.AMapLocation;
import com.telrolia.module_weather.api.bean.MyCustomization;
import com.telrolia.module_weather.api.bean.RealTimeWeather;
import com.telrolia.module_weather.api.bean.Tag;
import com.telrolia.t7sobase.view.BaseView;

public interface WeatherView extends BaseView {

    /**
     * 定位成功
     *
     * @param aMapLocation 定位信息
     */
    void showLocation(AMapLocation aMapLocation);

    /**
     * 显示实时天气响应
     *
     * @param liveWeatherResponse 实时天气响应
     */
    void showWeather(RealTimeWeather liveWeatherResponse);

    /**
     * 显示标签
     *
     * @param tagData 标签
     */
    void showTags(Tag tagData);

    /**
     * 显示自定义选项
     *
     * @param customizationResponse 自定义选项
     */
    void showCustomization(MyCustomization customizationResponse);

    /**
     * Called on the main thread after the save response arrives, once dismissLoading has run.
     */
    void onSaveSuccess();

    /**
     * Reached from any error in the save stream, also after dismissLoading; the error itself is
     * not passed on.
     */
    void onSaveError();
}
