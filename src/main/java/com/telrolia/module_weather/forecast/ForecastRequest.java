/*
 * Picks the WeatherApi call and fixed parameters for each forecast request and returns its
 * Flowable without subscribing.
 */
package com.telrolia.module_weather.forecast;

import io.reactivex.Flowable;

import android.text.TextUtils;

import com.telrolia.module_weather.api.WeatherApi;
import com.telrolia.module_weather.api.bean.Forecast2Hours;
import com.telrolia.module_weather.api.bean.Forecast7Day;
import com.telrolia.module_weather.api.bean.MyCustomizationTips;
import com.telrolia.module_weather.helper.WeatherUtils;
import com.telrolia.t7sobase.api.ApiClient;
import com.telrolia.t7sobase.init.Secrets;
import com.telrolia.t7sobase.model.DataStore;

public class ForecastRequest extends DataStore {

    public Flowable<Forecast7Day> getForecast7Day(String location) {
        return ApiClient.getInstance().getService(WeatherApi.class).fetchForecast7Day(location, Secrets.secretKey);
    }

    public Flowable<Forecast2Hours> getForecast2Hours(String location) {
        // The key from Secrets, the constant 7 and true are passed unchanged beside the location.
        return ApiClient.getInstance().getService(WeatherApi.class).fetchForecast2Hours(Secrets.desKey, location, 7, true);
    }

    public Flowable<MyCustomizationTips> getCustomizationTips(String cityCode, String location) {
        // A null or empty code becomes ""; otherwise each "CN" substring is removed, so "CN123"
        // becomes "123".
        if (TextUtils.isEmpty(cityCode)) {
            cityCode = "";
        } else {
            cityCode = cityCode.replace("CN", "");
        }
        return ApiClient.getInstance().getService(WeatherApi.class)
                .fetchCustomizationTips(WeatherUtils.getToken(), cityCode, location);
    }
}
