/*
 * Builds the network requests behind the weather screen: a live-weather query keyed by
 * coordinates, a tag list, the user's saved customization and a customization save, each returned
 * as a Flowable for the presenter to subscribe to. The three body-carrying calls assemble a JSON
 * object, wrap it as a UTF-8 JSON request body and hand it to the WeatherApi service obtained from
 * ApiClient. The tag and customization fetches already move to the io scheduler and pass through
 * HttpErrorHandler, while the weather and save calls return the bare service Flowable, so the
 * caller picks their threads. It also holds a static table from weather code to category and
 * formats reminder text with the stored nickname.
 */
package com.telrolia.module_weather.main_v1;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Flowable;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.telrolia.module_weather.api.WeatherApi;
import com.telrolia.module_weather.api.bean.MyCustomization;
import com.telrolia.module_weather.api.bean.RealTimeWeather;
import com.telrolia.module_weather.api.bean.Tag;
import com.telrolia.module_weather.helper.WeatherUtils;
import com.telrolia.t7sobase.api.ApiClient;
import com.telrolia.t7sobase.api.bean.BaseHttpBean;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.init.Secrets;
import com.telrolia.t7sobase.model.DataStore;
import com.telrolia.t7sobase.rx.HttpErrorHandler;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherModel extends DataStore {

    /**
     * 天气代码到天气类别的映射
     */
    private static HashMap<String, String> weatherTypeMap = new HashMap<>();

    static {
        // Keys are three-digit code strings and values are one of four category strings; for
        // example "100" maps to "10", "101" to "20" and "305" to "30". Codes with no entry, such
        // as "505" and "506", return null from a get.
        weatherTypeMap.put("100", "10");
        weatherTypeMap.put("101", "20");
        weatherTypeMap.put("102", "20");
        weatherTypeMap.put("103", "20");
        weatherTypeMap.put("104", "20");
        weatherTypeMap.put("200", "20");
        weatherTypeMap.put("201", "20");
        weatherTypeMap.put("202", "20");
        weatherTypeMap.put("203", "20");
        weatherTypeMap.put("204", "20");
        weatherTypeMap.put("205", "20");
        weatherTypeMap.put("206", "20");
        weatherTypeMap.put("207", "20");
        weatherTypeMap.put("208", "20");
        weatherTypeMap.put("209", "20");
        weatherTypeMap.put("210", "20");
        weatherTypeMap.put("211", "20");
        weatherTypeMap.put("212", "20");
        weatherTypeMap.put("213", "20");
        weatherTypeMap.put("300", "30");
        weatherTypeMap.put("301", "30");
        weatherTypeMap.put("302", "30");
        weatherTypeMap.put("303", "30");
        weatherTypeMap.put("304", "30");
        weatherTypeMap.put("305", "30");
        weatherTypeMap.put("306", "30");
        weatherTypeMap.put("307", "30");
        weatherTypeMap.put("308", "30");
        weatherTypeMap.put("309", "30");
        weatherTypeMap.put("310", "30");
        weatherTypeMap.put("311", "30");
        weatherTypeMap.put("312", "30");
        weatherTypeMap.put("313", "30");
        weatherTypeMap.put("314", "30");
        weatherTypeMap.put("315", "30");
        weatherTypeMap.put("316", "30");
        weatherTypeMap.put("317", "30");
        weatherTypeMap.put("318", "30");
        weatherTypeMap.put("399", "30");
        weatherTypeMap.put("400", "40");
        weatherTypeMap.put("401", "40");
        weatherTypeMap.put("402", "40");
        weatherTypeMap.put("403", "40");
        weatherTypeMap.put("404", "40");
        weatherTypeMap.put("405", "40");
        weatherTypeMap.put("406", "40");
        weatherTypeMap.put("407", "40");
        weatherTypeMap.put("408", "40");
        weatherTypeMap.put("409", "40");
        weatherTypeMap.put("410", "40");
        weatherTypeMap.put("499", "40");

        // The 500 and 900 ranges share the "20" category with "101" to "104" and the whole 200
        // range.
        weatherTypeMap.put("500", "20");
        weatherTypeMap.put("501", "20");
        weatherTypeMap.put("502", "20");
        weatherTypeMap.put("503", "20");
        weatherTypeMap.put("504", "20");
        weatherTypeMap.put("507", "20");
        weatherTypeMap.put("508", "20");
        weatherTypeMap.put("509", "20");
        weatherTypeMap.put("510", "20");
        weatherTypeMap.put("511", "20");
        weatherTypeMap.put("512", "20");
        weatherTypeMap.put("513", "20");
        weatherTypeMap.put("514", "20");
        weatherTypeMap.put("515", "20");

        weatherTypeMap.put("900", "20");
        weatherTypeMap.put("901", "20");
        weatherTypeMap.put("999", "20");
    }

    /**
     * 获取实况天气
     *
     * @param amapLocation 定位信息
     */
    public Flowable<RealTimeWeather> getRealTimeWeather(AMapLocation amapLocation) {
        // Longitude comes first, so a fix at longitude 116.4 and latitude 39.9 yields
        // "116.4,39.9". A null location throws NullPointerException here, before any request is
        // built.
        String location = String.valueOf(amapLocation.getLongitude()) + "," + String.valueOf(amapLocation.getLatitude());

        // No scheduler or error handling is applied here; requestWeather in the presenter adds
        // subscribeOn(io) and HttpErrorHandler itself.
        return ApiClient.getInstance().getService(WeatherApi.class).fetchRealTimeWeather(location, Secrets.secretKey);
    }


    public Flowable<Tag> getTags() {

        JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException from put is only printed, and the request still goes out with
            // whatever the object holds at that point.
            jsonObject.put("tagcategory", "我的定制");
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // Threading and error handling are attached here, so the zip in loadUserProfile receives a
        // Flowable that already subscribes on the io scheduler.
        return ApiClient.getInstance().getService(WeatherApi.class).fetchTags(requestBody)
                .subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.forContext(AppContext.getApplication()));
    }


    public Flowable<MyCustomization> getCustomization() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The token is read at call time, so each fetch uses whatever WeatherUtils holds at
            // that moment.
            jsonObject.put("accesstoken", WeatherUtils.getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        return ApiClient.getInstance().getService(WeatherApi.class).fetchMyCustomization(requestBody)
                .subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.forContext(AppContext.getApplication()));
    }


    public Flowable<BaseHttpBean> submitCustomization(int gender, int age, List<Tag.DataBean> checkedTagList) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accesstoken", WeatherUtils.getToken());
            jsonObject.put("sex", gender);
            jsonObject.put("age", age);
            // The list goes through Gson to JSON text and back into a JSONArray so that "tag" is
            // nested as an array rather than a quoted string. If that conversion throws, the catch
            // keeps the token, sex and age already put and the body is sent without "tag".
            jsonObject.put("tag", new JSONArray(new Gson().toJson(checkedTagList)));

        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // Unlike the two fetches, this returns the bare service Flowable; saveCustomization
        // supplies the io scheduler and main-thread delivery.
        return ApiClient.getInstance().getService(WeatherApi.class).saveMyCustomization(requestBody);
    }

    /**
     * 格式化提醒
     *
     * @param tips tips
     */
    public String formatReminder(String tips) {
        String nickName = WeatherUtils.getNickName();
        // For tips "带伞" the result is the nickname followed by "提醒您：带伞"; a null nickname would
        // appear as the text "null".
        return nickName + "提醒您：" + tips;
    }
}
