/*
 * Callbacks that ForecastPresenter makes on the main thread: the full 7-day and 2-hour responses,
 * the first daily entry, and three tip strings sent only when non-empty.
 */
package com.telrolia.module_weather.forecast;

import com.telrolia.module_weather.api.bean.Forecast2Hours;
import com.telrolia.module_weather.api.bean.Forecast7Day;
import com.telrolia.t7sobase.view.BaseView;

public interface ForecastView extends BaseView {
    void showForecast7Day(Forecast7Day forecast7Day);

    void showDailyForecast(Forecast7Day.HeWeather6Bean.DailyForecastBean now);

    void showForecast2Hours(Forecast2Hours forecast2Hours);

    void showWeatherConditions(String weatherConditions);

    void showTemperature(String tem);

    void showLifeIndex(String index);
}
