/*
 * Wraps the three weather endpoints the care detail screen needs. Each returns a Flowable from the
 * WeatherApi service built by ApiClient. Nothing is subscribed here, so callers choose threads and
 * error handling.
 */
package com.telrolia.module_weather.care.caredetail;

import io.reactivex.Flowable;

import com.telrolia.module_weather.api.WeatherApi;
import com.telrolia.module_weather.api.bean.Forecast2Hours;
import com.telrolia.module_weather.api.bean.Forecast7Day;
import com.telrolia.module_weather.api.bean.RealTimeWeather;
import com.telrolia.t7sobase.api.ApiClient;
import com.telrolia.t7sobase.init.Secrets;
import com.telrolia.t7sobase.model.DataStore;

public class CareDetailModel extends DataStore {

    public Flowable<Forecast7Day> fetchForecast7Day(String location) {
        return ApiClient.getInstance()
                .getService(WeatherApi.class)
                .fetchForecast7Day(location, Secrets.secretKey);
    }

    /**
     * Unlike the other two calls, this one passes desKey first, then the location, 7 and true.
     */
    public Flowable<Forecast2Hours> fetchForecast2Hours(String location) {
        return ApiClient.getInstance()
                .getService(WeatherApi.class)
                .fetchForecast2Hours(Secrets.desKey, location, 7, true);
    }

    public Flowable<RealTimeWeather> fetchRealTimeWeather(String location) {
        return ApiClient.getInstance()
                .getService(WeatherApi.class)
                .fetchRealTimeWeather(location, Secrets.secretKey);
    }
}
