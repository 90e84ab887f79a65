/*
 * Declares the Retrofit endpoints the weather module calls, each returning an RxJava Flowable, so
 * the HTTP request runs when a caller subscribes and then emits the parsed bean or raw body.
 * Methods whose annotation carries a full URL go straight to an external weather or tips host.
 * Those given only a path such as /api/v2/tqs/gettrip are resolved against the base URL of
 * whatever Retrofit instance creates this interface. The POST endpoints take a ready-made
 * RequestBody, so callers serialize the JSON payload themselves. The GET endpoints take plain
 * strings, numbers and booleans that Retrofit turns into query parameters or path segments.
 */
package com.telrolia.module_weather.api;

import io.reactivex.Flowable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.telrolia.module_weather.api.bean.CareDetail;
import com.telrolia.module_weather.api.bean.CareDetail_V2;
import com.telrolia.module_weather.api.bean.CareToPush;
import com.telrolia.module_weather.api.bean.Forecast2Hours;
import com.telrolia.module_weather.api.bean.Forecast7Day;
import com.telrolia.module_weather.api.bean.HFCity;
import com.telrolia.module_weather.api.bean.History;
import com.telrolia.module_weather.api.bean.KeyWords;
import com.telrolia.module_weather.api.bean.MyCarePerson;
import com.telrolia.module_weather.api.bean.MyCustomization;
import com.telrolia.module_weather.api.bean.MyCustomizationTips;
import com.telrolia.module_weather.api.bean.MyTrip;
import com.telrolia.module_weather.api.bean.MyTripTips;
import com.telrolia.module_weather.api.bean.PersonCare;
import com.telrolia.module_weather.api.bean.RealTimeWeather;
import com.telrolia.module_weather.api.bean.Tag;
import com.telrolia.module_weather.api.bean.Travel;
import com.telrolia.t7sobase.api.bean.BaseHttpBean;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface WeatherApi {

    /** 实况天气 */
    @GET("https://api.heweather.net/s6/weather/now")
    Flowable<RealTimeWeather> fetchRealTimeWeather(@Query("location") String location,
                                              @Query("key") String key);

    /** 2小时预报 */
    @GET("https://api.caiyunapp.com/v2/{key}/{locate}/forecast")
    Flowable<Forecast2Hours> fetchForecast2Hours(@Path("key") String key,
                                            @Path("locate") String locate,
                                            @Query("dailysteps") int hour,
                                            @Query("alert") boolean alert);

    /** 7天预报 */
    @GET("https://api.heweather.net/s6/weather/forecast")
    Flowable<Forecast7Day> fetchForecast7Day(@Query("location") String location,
                                        @Query("key") String key);

    /** 历史天气 */
    @GET("https://api.heweather.net/s6/weather/historical")
    Flowable<History> fetchHistory(@Query("location") String location,
                              @Query("date") String date,
                              @Query("key") String key);

    /** 搜索区县 */
    @GET("https://search.heweather.net/find")
    Flowable<HFCity> searchCity(@Query("key") String key,
                           @Query("number") int number,
                           @Query("location") String location);

    /** 上传签名 */
    @GET("/api/v2/tqs/upysignature")
    Flowable<ResponseBody> fetchUpySignature(@Query("data") String data);

    /** 个人舒适查询 */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/v2/tqs/getcareabout")
    Flowable<PersonCare> fetchPersonCare(@Body RequestBody body);

    /** 查询出行天气指数 */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/v2/tqs/gettrip")
    Flowable<MyTrip> fetchTrip(@Body RequestBody body);

    /** 查询个性化天气指数 */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/v2/tqs/getmycustomized")
    Flowable<MyCustomization> fetchMyCustomization(@Body RequestBody body);

    /** 获取舒适标签 */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/v2/tqs/gettag")
    Flowable<Tag> fetchTags(@Body RequestBody body);

    /** 保存舒适标签 */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/v2/tqs/savecareabout")
    Flowable<BaseHttpBean> saveCareAbout(@Body RequestBody body);

    /** 删除舒适标签 */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/v2/tqs/delcareabout")
    Flowable<BaseHttpBean> deleteCareAbout(@Body RequestBody body);

    /** 保存个性化指数标签 */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/v2/tqs/savemycustomized")
    Flowable<BaseHttpBean> saveMyCustomization(@Body RequestBody body);

    /** 获取标签推荐关键字 */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://api.weather-service.example/api/v2/tqs/topkeywordone")
    Flowable<KeyWords> fetchTopKeyword(@Body RequestBody body);

    /** 查询旅行单 */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://api.weather-service.example/api/v2/tqs/travel")
    Flowable<Travel> fetchTravel(@Body RequestBody body);

    /** 关怀列表 */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://api.weather-service.example/api/v2/tqs/care")
    Flowable<MyCarePerson> fetchCareList(@Body RequestBody body);

    /** 关怀详情 */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://api.weather-service.example/api/v2/tqs/tocare")
    Flowable<CareDetail_V2> fetchCareDetailV2(@Body RequestBody body);

    /** 查询出行天气指数 */
    @GET("https://tips.weather-service.example/")
    Flowable<MyTripTips> fetchTripTips(@Query("accesstoken") String accesstoken);

    /** 查询个性化天气指数 */
    @GET("https://tips.weather-service.example/api/v2/tqs/customize/")
    Flowable<MyCustomizationTips> fetchCustomizationTips(@Query("accesstoken") String accesstoken,
                                                    @Query("adcode") String adcode,
                                                    @Query("local") String local);

    /*
     * only for data download URL*/
    @GET
    Flowable<ResponseBody> fetchByUrl(@Url String Url);

    /**
     * Reads care detail with a GET whose only input is the access token in the query string.
     * fetchCareDetailV2 instead POSTs a JSON body and is parsed into CareDetail_V2. The two
     * results are different bean types, so a caller switching between them must also change how it
     * reads the response.
     */
    @GET("https://tips.weather-service.example/api/v2/tqs/care/")
    Flowable<CareDetail> fetchCareDetail(@Query("accesstoken") String accesstoken);

    /**
     * Sends careid and apptype as query parameters against an absolute URL, so this call does not
     * depend on the Retrofit base URL; the response is parsed into CareToPush by the configured
     * converter.
     */
    @GET("https://api.weather-service.example/api/v2/tqs/caretopush")
    Flowable<CareToPush> fetchCareToPush(@Query("careid") String careid, @Query("apptype") String apptype);

}
