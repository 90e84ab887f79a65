/*
 * Callbacks CareDetailPresenter uses to push each loaded weather result to the screen.
 * CareDetailActivity implements them, and showTodayForecast receives the first daily entry of the
 * forecast.
 */
package com.telrolia.module_weather.care.caredetail;

import com.telrolia.module_weather.api.bean.Forecast2Hours;
import com.telrolia.module_weather.api.bean.Forecast7Day;
import com.telrolia.module_weather.api.bean.RealTimeWeather;
import com.telrolia.t7sobase.view.BaseView;

public interface CareDetailView extends BaseView {
    void showForecast7Day(Forecast7Day forecast7Day);

    void showForecast2Hours(Forecast2Hours forecast2Hours);

    void showRealTimeWeather(RealTimeWeather realTimeWeather);

    void showTodayForecast(Forecast7Day.HeWeather6Bean.DailyForecastBean forecastBean);
}
