package com.telrolia.module_weather.api;

import a.a.e_2;

import b.ab;
import b.ad;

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

/**
 * Retrofit service. Methods with absolute URLs bypass the configured base URL, while paths
 * starting with "/api/v2/tqs/" resolve against it.
 */
public interface WeatherApi {

    /** 实况天气 */
    @GET("https://api.heweather.net/s6/weather/now")
    e_2<RealTimeWeather> fetchRealTimeWeather(@Query("location") String location,
                                              @Query("key") String key);

    /** 2小时预报 */
    @GET("https://api.caiyunapp.com/v2/{key}/{locate}/forecast")
    e_2<Forecast2Hours> fetchForecast2Hours(@Path("key") String key,
                                            @Path("locate") String locate,
                                            @Query("dailysteps") int hour,
                                            @Query("alert") boolean alert);

    /** 7天预报 */
    @GET("https://api.heweather.net/s6/weather/forecast")
    e_2<Forecast7Day> fetchForecast7Day(@Query("location") String location,
                                        @Query("key") String key);

    /** 历史天气 */
    @GET("https://api.heweather.net/s6/weather/historical")
    e_2<History> fetchHistory(@Query("location") String location,
                              @Query("date") String date,
                              @Query("key") String key);

    /** 搜索区县 */
    @GET("https://search.heweather.net/find")
    e_2<HFCity> searchCity(@Query("key") String key,
                           @Query("number") int number,
                           @Query("location") String location);

    /** 上传签名 */
    @GET("/api/v2/tqs/upysignature")
    e_2<ad> fetchUpySignature(@Query("data") String data);

    /** 个人舒适查询 */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/v2/tqs/getcareabout")
    e_2<PersonCare> fetchPersonCare(@Body ab body);

    /** 查询出行天气指数 */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/v2/tqs/gettrip")
    e_2<MyTrip> fetchTrip(@Body ab body);

    /** 查询个性化天气指数 */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/v2/tqs/getmycustomized")
    e_2<MyCustomization> fetchMyCustomization(@Body ab body);

    /** 获取舒适标签 */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/v2/tqs/gettag")
    e_2<Tag> fetchTags(@Body ab body);

    /** 保存舒适标签 */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/v2/tqs/savecareabout")
    e_2<BaseHttpBean> saveCareAbout(@Body ab body);

    /** 删除舒适标签 */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/v2/tqs/delcareabout")
    e_2<BaseHttpBean> deleteCareAbout(@Body ab body);

    /** 保存个性化指数标签 */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/v2/tqs/savemycustomized")
    e_2<BaseHttpBean> saveMyCustomization(@Body ab body);

    /** 获取标签推荐关键字 */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://api.weather-service.example/api/v2/tqs/topkeywordone")
    e_2<KeyWords> fetchTopKeyword(@Body ab body);

    /** 查询旅行单 */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://api.weather-service.example/api/v2/tqs/travel")
    e_2<Travel> fetchTravel(@Body ab body);

    /** 关怀列表 */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://api.weather-service.example/api/v2/tqs/care")
    e_2<MyCarePerson> fetchCareList(@Body ab body);

    /** 关怀详情 */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://api.weather-service.example/api/v2/tqs/tocare")
    e_2<CareDetail_V2> fetchCareDetailV2(@Body ab body);

    /** 查询出行天气指数 */
    @GET("https://tips.weather-service.example/")
    e_2<MyTripTips> fetchTripTips(@Query("accesstoken") String accesstoken);

    /** 查询个性化天气指数 */
    @GET("https://tips.weather-service.example/api/v2/tqs/customize/")
    e_2<MyCustomizationTips> fetchCustomizationTips(@Query("accesstoken") String accesstoken,
                                                    @Query("adcode") String adcode,
                                                    @Query("local") String local);

    /*
     * only for data download URL*/
    @GET
    e_2<ad> fetchByUrl(@Url String Url);

    /**
     * A GET with a token query, unlike fetchCareDetailV2, which POSTs a body and returns a
     * different type.
     */
    @GET("https://tips.weather-service.example/api/v2/tqs/care/")
    e_2<CareDetail> fetchCareDetail(@Query("accesstoken") String accesstoken);

    /**
     * Both the care id and the app type are sent as query parameters.
     */
    @GET("https://api.weather-service.example/api/v2/tqs/caretopush")
    e_2<CareToPush> fetchCareToPush(@Query("careid") String careid, @Query("apptype") String apptype);

}
