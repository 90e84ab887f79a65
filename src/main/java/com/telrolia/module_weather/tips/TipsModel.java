/*
 * Builds the network requests behind the tips screen. Each is a Flowable from WeatherApi,
 * subscribed on the io scheduler and passed through HttpErrorHandler. The trip and person-care
 * requests send the access token in a JSON body; trip tips, care detail and customization tips
 * pass it as an argument. It also formats a reminder line prefixed with the user's nickname.
 */
package com.telrolia.module_weather.tips;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Flowable;

import android.text.TextUtils;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import com.telrolia.module_weather.api.WeatherApi;
import com.telrolia.module_weather.api.bean.CareDetail;
import com.telrolia.module_weather.api.bean.MyCustomizationTips;
import com.telrolia.module_weather.api.bean.MyTrip;
import com.telrolia.module_weather.api.bean.MyTripTips;
import com.telrolia.module_weather.api.bean.PersonCare;
import com.telrolia.module_weather.helper.WeatherUtils;
import com.telrolia.t7sobase.api.ApiClient;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.model.DataStore;
import com.telrolia.t7sobase.rx.HttpErrorHandler;

import org.json.JSONObject;

public class TipsModel extends DataStore {

    public Flowable<MyTrip> loadTrip() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A failure here is only printed, and the request still goes out with whatever the
            // object holds.
            jsonObject.put("accesstoken", WeatherUtils.getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The body is the JSON text sent with a UTF-8 JSON media type; loadPersonCare builds its
        // body the same way.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        return ApiClient.getInstance().getService(WeatherApi.class).fetchTrip(body).subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.forContext(AppContext.getApplication()));
    }

    public Flowable<MyTripTips> loadTripTips() {
        return ApiClient.getInstance().getService(WeatherApi.class).fetchTripTips(WeatherUtils.getToken()).subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.forContext(AppContext.getApplication()));
    }

    public Flowable<PersonCare> loadPersonCare() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accesstoken", WeatherUtils.getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        return ApiClient.getInstance().getService(WeatherApi.class).fetchPersonCare(body).subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.forContext(AppContext.getApplication()));
    }

    public Flowable<CareDetail> loadCareDetail() {
        return ApiClient.getInstance().getService(WeatherApi.class).fetchCareDetail(WeatherUtils.getToken()).subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.forContext(AppContext.getApplication()));
    }

    public Flowable<MyCustomizationTips> loadCustomTips(String cityCode, String coordinates) {
        // Removes every "CN" from the code: for example "CN123" becomes "123". A null or empty
        // code becomes an empty string.
        String adcode = TextUtils.isEmpty(cityCode) ? "" : cityCode.replace("CN", "");
        // The coordinates arrive already joined by the presenter as longitude, a comma and then
        // latitude.
        return ApiClient.getInstance().getService(WeatherApi.class).fetchCustomizationTips(WeatherUtils.getToken(), adcode, coordinates).subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.forContext(AppContext.getApplication()));
    }


    public String formatReminder(String tips) {
        // Example: nickname N and tips T give "N提醒您：T", meaning N reminds you of T.
        return WeatherUtils.getNickName() + "提醒您：" + tips;
    }
}
