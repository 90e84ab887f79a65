/*
 * Screen-side callbacks that WeatherMainPresenter calls to show location, weather stages, keywords
 * and travel data. Two calls end a loading state: hideLoading follows the full weather load or its
 * failure.
 */
package com.telrolia.module_weather.main_v2;

import com.amap.api.location.AMapLocation;
import com.telrolia.module_weather.api.bean.Forecast2Hours;
import com.telrolia.module_weather.api.bean.Forecast7Day;
import com.telrolia.module_weather.api.bean.History;
import com.telrolia.module_weather.api.bean.KeyWords;
import com.telrolia.module_weather.api.bean.MyCarePerson;
import com.telrolia.module_weather.api.bean.RealTimeWeather;
import com.telrolia.module_weather.api.bean.Travel;
import com.telrolia.t7sobase.view.BaseView;

public interface WeatherMainView extends BaseView {

    void showLocation(AMapLocation location);

    /**
     * Receives the same two-hour forecast that showPrecipitation gets right after it.
     */
    void showHourlyForecast(Forecast2Hours forecast2Hours);

    void showHistoryAndForecast(History history, Forecast7Day forecast7Day);

    void showKeyWords(KeyWords keyWords);

    void showCarePerson(MyCarePerson carePerson);

    void showRealTimeWeather(RealTimeWeather realTimeWeather);

    void showTravel(Travel travel);

    void showPrecipitation(Forecast2Hours forecast2Hours);

    void hideLoading();

    /**
     * Called before every showTravel and showCarePerson pair.
     */
    void clearTravel();

}
