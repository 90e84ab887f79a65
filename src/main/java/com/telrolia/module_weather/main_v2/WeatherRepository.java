/*
 * Builds one RxJava Flowable per weather request through the shared ApiClient's WeatherApi
 * service. Coordinate requests send a single "longitude,latitude" string. The keyword, seven-day
 * and history requests replace errors with empty beans so that combined streams still emit. The
 * two-hour, real-time, travel and care requests pass errors on to the caller. The keyword request
 * body is built from real-time and two-hour results that must already have been fetched.
 */
package com.telrolia.module_weather.main_v2;

import io.reactivex.Flowable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.telrolia.module_weather.api.WeatherApi;
import com.telrolia.module_weather.api.bean.Forecast2Hours;
import com.telrolia.module_weather.api.bean.Forecast7Day;
import com.telrolia.module_weather.api.bean.History;
import com.telrolia.module_weather.api.bean.KeyWords;
import com.telrolia.module_weather.api.bean.MyCarePerson;
import com.telrolia.module_weather.api.bean.RealTimeWeather;
import com.telrolia.module_weather.api.bean.Travel;
import com.telrolia.module_weather.helper.WeatherUtils;
import com.telrolia.t7sobase.api.ApiClient;
import com.telrolia.t7sobase.init.Secrets;
import com.telrolia.t7sobase.model.DataStore;
import com.telrolia.util.DateUtils;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherRepository extends DataStore {

    /**
     * 获取两小时降水预报
     */
    public Flowable<Forecast2Hours> fetchTwoHourForecast(double longitude, double latitude) {
        // Longitude comes first; for example, 120.5 and 30.25 become "120.5,30.25".
        String location = longitude + "," + latitude;
        return ApiClient.getInstance().getService(WeatherApi.class)
                .fetchForecast2Hours(Secrets.desKey, location, 7, true);
    }

    /**
     * 获取实时天气信息
     */
    public Flowable<RealTimeWeather> fetchRealTimeWeather(double longitude, double latitude) {
        String location = longitude + "," + latitude;
        return ApiClient.getInstance().getService(WeatherApi.class)
                .fetchRealTimeWeather(location, Secrets.secretKey);
    }

    /**
     * 获取重点天气关键字
     */
    public Flowable<KeyWords> fetchWeatherTips(RealTimeWeather realTimeWeather,
                                                Forecast2Hours hourlyForecast) {
        // If any lookup below throws, the exception is caught and printed, and the request is
        // still sent with only the fields added before the failure.
        JSONObject jsonObject = new JSONObject();
        try {
            // The area code is the city id with "CN" removed; for example, "CN101010100" becomes
            // "101010100".
            String adcode = realTimeWeather.getHeWeather6().get(0).getBasic().getCid().replace("CN", "");
            jsonObject.put("adcode", adcode);

            JSONObject caiyundata = new JSONObject();
            List<Forecast2Hours.ResultBean.AlertBean.ContentBean> alertContentBean =
                    hourlyForecast.getResult().getAlert().getContent();
            // Only the city, province and code of each alert are sent, and the "warn" key is left
            // out when there are no alerts.
            if (alertContentBean != null && alertContentBean.size() > 0) {
                JSONArray alertArr = new JSONArray();
                for (int i = 0; i < alertContentBean.size(); i++) {
                    Forecast2Hours.ResultBean.AlertBean.ContentBean contentBean = alertContentBean.get(i);
                    JSONObject contentJson = new JSONObject();
                    contentJson.put("city", contentBean.getCity());
                    contentJson.put("province", contentBean.getProvince());
                    contentJson.put("code", contentBean.getCode());
                    alertArr.put(contentJson);
                }
                caiyundata.put("warn", alertArr);
            }

            List<Forecast2Hours.ResultBean.DailyBean.AqiBeanX> aqiBeanX = hourlyForecast.getResult().getDaily().getAqi();
            if (aqiBeanX != null && aqiBeanX.size() > 0) {
                JSONArray aqiArr = new JSONArray();
                // At most the first two daily AQI entries are sent; a list of five yields entries
                // 0 and 1.
                for (int i = 0; i < aqiBeanX.size() && i < 2; i++) {
                    Forecast2Hours.ResultBean.DailyBean.AqiBeanX aqiBean = aqiBeanX.get(i);
                    JSONObject contentJson = new JSONObject();
                    contentJson.put("min", aqiBean.getMin());
                    contentJson.put("avg", aqiBean.getAvg());
                    contentJson.put("date", aqiBean.getDate());
                    contentJson.put("max", aqiBean.getMax());
                    aqiArr.put(contentJson);
                }
                caiyundata.put("aqi", aqiArr);
            }

            List<Forecast2Hours.ResultBean.HourlyBean.AqiBean> hourlyaqiBean = hourlyForecast.getResult().getHourly().getAqi();
            if (hourlyaqiBean != null && hourlyaqiBean.size() > 0) {
                // The first hourly AQI value is sent as the current reading.
                caiyundata.put("aqinow", hourlyaqiBean.get(0).getValue());
            }
            jsonObject.put("caiyundata", caiyundata);
            jsonObject.put("sex", WeatherUtils.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json"),
                jsonObject.toString());
        return ApiClient.getInstance().getService(WeatherApi.class)
                .fetchTopKeyword(requestBody)
                .onErrorResumeNext(Flowable.just(new KeyWords()));
    }

    /**
     * 获取7天天气预报
     */
    public Flowable<Forecast7Day> fetchDailyForecast(double longitude, double latitude) {
        String location = longitude + "," + latitude;
        return ApiClient.getInstance().getService(WeatherApi.class)
                .fetchForecast7Day(location, Secrets.secretKey)
                .onErrorResumeNext(Flowable.just(new Forecast7Day()));
    }

    /**
     * 获取历史天气预报
     */
    public Flowable<History> fetchHistoryWeather(RealTimeWeather realTimeWeather) {
        // Without basic info on the first real-time entry there is no city id to query, so an
        // empty History is emitted with no network call.
        if (realTimeWeather == null || realTimeWeather.getHeWeather6() == null
                || realTimeWeather.getHeWeather6().size() == 0
                || realTimeWeather.getHeWeather6().get(0).getBasic() == null) {
            return Flowable.just(new History());
        }
        Calendar instance = Calendar.getInstance();
        // Yesterday is found by subtracting one day through Calendar, which rolls back across
        // month and year boundaries.
        instance.add(Calendar.DAY_OF_MONTH, -1);
        return ApiClient.getInstance().getService(WeatherApi.class)
                .fetchHistory(realTimeWeather.getHeWeather6().get(0).getBasic().getCid(),
                        DateUtils.formatDate(instance.getTime(), "yyyy-MM-dd"), Secrets.secretKey)
                .onErrorResumeNext(Flowable.just(new History()));
    }


    /**
     * 获取旅行信息
     */
    public Flowable<Travel> fetchTravel() {
        // The body carries only the access token; if adding it fails, an empty JSON object is
        // sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accesstoken", WeatherUtils.getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        return ApiClient.getInstance().getService(WeatherApi.class)
                .fetchTravel(requestBody);
    }

    /**
     * 获取关怀人员列表
     */
    public Flowable<MyCarePerson> fetchMyCarePersons() {
        // Built the same way as fetchTravel, with the access token as the only field in the JSON
        // body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accesstoken", WeatherUtils.getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        return ApiClient.getInstance().getService(WeatherApi.class)
                .fetchCareList(requestBody);
    }
}
