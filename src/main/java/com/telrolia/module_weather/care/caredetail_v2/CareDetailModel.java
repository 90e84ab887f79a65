/*
 * Builds the network requests behind the care detail screen: a JSON-bodied call for the care
 * record, three location calls keyed by a "lng,lat" string, a history call for yesterday and a
 * health guide call. Each method returns a Flowable from the WeatherApi service obtained through
 * ApiClient. The 7-day forecast and history calls turn failures into an empty bean, while the
 * others pass errors on to the caller.
 */
package com.telrolia.module_weather.care.caredetail_v2;

import io.reactivex.Flowable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.telrolia.module_weather.api.WeatherApi;
import com.telrolia.module_weather.api.bean.CareDetail_V2;
import com.telrolia.module_weather.api.bean.CareToPush;
import com.telrolia.module_weather.api.bean.Forecast2Hours;
import com.telrolia.module_weather.api.bean.Forecast7Day;
import com.telrolia.module_weather.api.bean.History;
import com.telrolia.module_weather.api.bean.RealTimeWeather;
import com.telrolia.t7sobase.api.ApiClient;
import com.telrolia.t7sobase.init.Secrets;
import com.telrolia.t7sobase.model.DataStore;
import com.telrolia.util.DateUtils;

import java.util.Calendar;

import org.json.JSONObject;

public class CareDetailModel extends DataStore {


    /**
     * 获取关怀详情
     *
     * @param careId 关怀id
     */
    public Flowable<CareDetail_V2> fetchCareDetail(String careId) {

        // The care id goes into the JSON body under "careid"; if put throws, the trace is printed
        // and the body is still sent with whatever the object holds.
        JSONObject object = new JSONObject();
        try {
            object.put("careid", careId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());
        return ApiClient.getInstance()
                .getService(WeatherApi.class)
                .fetchCareDetailV2(body);
    }

    /**
     * 获取2小时预警信息
     *
     * @param lng 经度
     * @param lat 纬度
     */
    public Flowable<Forecast2Hours> fetchHours2Forecast(double lng, double lat) {
        return ApiClient.getInstance()
                .getService(WeatherApi.class)
                .fetchForecast2Hours(Secrets.desKey, lng + "," + lat, 7, true);
    }

    /**
     * 获取实时天气
     *
     * @param lng 经度
     * @param lat 纬度
     */
    public Flowable<RealTimeWeather> fetchRealTimeWeather(double lng, double lat) {
        return ApiClient.getInstance()
                .getService(WeatherApi.class)
                .fetchRealTimeWeather(lng + "," + lat,
                        Secrets.secretKey);
    }

    /**
     * 获取7天预报信息
     *
     * @param lng 经度
     * @param lat 纬度
     */
    public Flowable<Forecast7Day> fetchForecast7Day(double lng, double lat) {
        return ApiClient.getInstance()
                .getService(WeatherApi.class)
                .fetchForecast7Day(lng + "," + lat,
                        Secrets.secretKey)
                .onErrorResumeNext(Flowable.just(new Forecast7Day()));
    }

    /**
     * 获取历史天气
     */
    public Flowable<History> fetchHistory(RealTimeWeather realTimeWeather) {

        // Without a first HeWeather6 entry carrying basic info there is no city id to ask for, so
        // an empty History is emitted and no request is made.
        if (realTimeWeather == null || realTimeWeather.getHeWeather6() == null
                || realTimeWeather.getHeWeather6().size() == 0 || realTimeWeather.getHeWeather6().get(0).getBasic() == null) {
            return Flowable.just(new History());
        }

        Calendar calendar = Calendar.getInstance();
        // Steps back one day from now; on the first of a month Calendar rolls back into the
        // previous month, and the date is sent as yyyy-MM-dd.
        calendar.add(Calendar.DAY_OF_MONTH, -1);

        return ApiClient.getInstance()
                .getService(WeatherApi.class)
                .fetchHistory(realTimeWeather.getHeWeather6().get(0).getBasic().getCid(),
                        DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd"),
                        Secrets.secretKey)
                .onErrorResumeNext(Flowable.just(new History()));
    }


    /**
     * 获取健康指引
     *
     * @param careId 关怀id
     */
    public Flowable<CareToPush> fetchCareToPush(String careId) {
        return ApiClient.getInstance()
                .getService(WeatherApi.class)
                .fetchCareToPush(careId, "android");
    }

}
