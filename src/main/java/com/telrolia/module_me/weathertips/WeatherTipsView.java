/*
 * Callbacks through which the presenter hands the screen its loaded status with city and the save
 * outcome; the loading calls come from BaseView.
 */
package com.telrolia.module_me.weathertips;

import com.telrolia.module_me.api.bean.CityResult;
import com.telrolia.module_me.api.bean.SubscribeStatus;
import com.telrolia.t7sobase.view.BaseView;

public interface WeatherTipsView extends BaseView {
    void onStatusLoaded(SubscribeStatus subscribeStatus, CityResult.HeWeather6Bean.BasicBean city);

    void onSubscribeFailed();

    void onSubscribeSuccess();
}
