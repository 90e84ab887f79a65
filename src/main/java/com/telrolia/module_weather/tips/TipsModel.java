package com.telrolia.module_weather.tips;

import a.a.e_2;

import android.text.TextUtils;

import b.ab;
import b.v;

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

/**
 * Builds the five tip requests. Every request carries the token from WeatherUtils.
 */
public class TipsModel extends DataStore {

    public e_2<MyTrip> loadTrip() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accesstoken", WeatherUtils.getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The body is the JSON text {"accesstoken": token}, sent as application/json. If put
        // fails, the body is sent without the token.
        ab body = ab.a(v.a("application/json; charset=utf-8"), jsonObject.toString());
        return ApiClient.getInstance().getService(WeatherApi.class).fetchTrip(body).b(a.a.h.a_2.b())
                .a(HttpErrorHandler.forContext(AppContext.getApplication()));
    }

    /**
     * Trip tips and care detail pass the token as an argument instead of in a JSON body.
     */
    public e_2<MyTripTips> loadTripTips() {
        return ApiClient.getInstance().getService(WeatherApi.class).fetchTripTips(WeatherUtils.getToken()).b(a.a.h.a_2.b())
                .a(HttpErrorHandler.forContext(AppContext.getApplication()));
    }

    public e_2<PersonCare> loadPersonCare() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accesstoken", WeatherUtils.getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ab body = ab.a(v.a("application/json; charset=utf-8"), jsonObject.toString());
        return ApiClient.getInstance().getService(WeatherApi.class).fetchPersonCare(body).b(a.a.h.a_2.b())
                .a(HttpErrorHandler.forContext(AppContext.getApplication()));
    }

    public e_2<CareDetail> loadCareDetail() {
        return ApiClient.getInstance().getService(WeatherApi.class).fetchCareDetail(WeatherUtils.getToken()).b(a.a.h.a_2.b())
                .a(HttpErrorHandler.forContext(AppContext.getApplication()));
    }

    public e_2<MyCustomizationTips> loadCustomTips(String cityCode, String coordinates) {
        // Every "CN" in the code is removed, so "CN123" becomes "123". A null or empty code gives
        // "".
        String parse = TextUtils.isEmpty(cityCode) ? "" : cityCode.replace("CN", "");
        return ApiClient.getInstance().getService(WeatherApi.class).fetchCustomizationTips(WeatherUtils.getToken(), parse, coordinates).b(a.a.h.a_2.b())
                .a(HttpErrorHandler.forContext(AppContext.getApplication()));
    }


    /**
     * Prefixes the tip with the user's nickname and "提醒您：" for sharing.
     */
    public String formatReminder(String tips) {
        return WeatherUtils.getNickName() + "提醒您：" + tips;
    }
}
