/*
 * Callbacks the presenter makes on the main thread to fill the care detail screen: the care record
 * first, then background and warnings, then day forecasts, with health guide groups arriving
 * independently.
 */
package com.telrolia.module_weather.care.caredetail_v2;

import com.telrolia.module_weather.api.bean.CareDetail_V2;
import com.telrolia.module_weather.api.bean.CareToPush;
import com.telrolia.module_weather.api.bean.Forecast2Hours;
import com.telrolia.module_weather.api.bean.Forecast7Day;
import com.telrolia.module_weather.api.bean.History;
import com.telrolia.module_weather.api.bean.RealTimeWeather;
import com.telrolia.t7sobase.view.BaseView;

public interface CareDetailView extends BaseView {
    void showCareDetail(CareDetail_V2 careDetail_v2);

    void showBackground(RealTimeWeather realTimeWeather);

    void showWarnAndRain(Forecast2Hours forecast2Hours);

    void showDayForecast(History history, Forecast7Day forecast7Day);

    void showHealthGuide(CareToPush.DataBeanX dataBean);

}
