/*
 * Declares the Retrofit endpoints of the topic feature, each returned as an RxJava Flowable. They
 * cover topic and image lists, weather, the category menus, science coupes and an upload
 * signature, plus JSON POSTs that get, delete, save, praise or list unaudited images. Paths
 * starting with "/" resolve against the client's base URL, while full URLs and the @Url argument
 * replace it.
 */
package com.telrolia.topic.api;

import io.reactivex.Flowable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.telrolia.t7sobase.api.bean.BaseHttpBean;
import com.telrolia.topic.api.bean.Coupe;
import com.telrolia.topic.api.bean.Topic;
import com.telrolia.topic.api.bean.TopicCategory;
import com.telrolia.topic.api.bean.Weather;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import java.util.List;

public interface TopicApi {

  @GET
  Flowable<Topic> getTopics(@Url String type, @Query("r") String ran);

  /**
   * Each POST here takes a prebuilt RequestBody. The headers only declare JSON, so callers must
   * serialize the body themselves.
   */
  @POST("/api/v2/tqs/getimages")
  @Headers({"Content-Type: application/json", "Accept: application/json"})
  Flowable<Topic> getImages(@Body RequestBody body);

  @GET("https://tfzb.example/data/common1.json")
  Flowable<List<Weather>> getWeather(@Query("t") String timestamp);

  @GET("https://datacenter.example/data/app/tqs/android/2/1/specialmenu.json")
  Flowable<TopicCategory> getSpecialCategories(@Query("r") String ran);

  @GET("https://datacenter.example/data/app/tqs/android/2/1/topicmenu.json")
  Flowable<TopicCategory> getTopicCategories(@Query("r") String ran);

  @POST("/api/v2/tqs/delimages")
  @Headers({"Content-Type: application/json", "Accept: application/json"})
  Flowable<BaseHttpBean> deleteImages(@Body RequestBody body);

  @POST("/api/v2/tqs/saveimags")
  @Headers({"Content-Type: application/json", "Accept: application/json"})
  Flowable<BaseHttpBean> saveImages(@Body RequestBody body);

  /**
   * The reply is read as a raw ResponseBody rather than a bean, so callers parse it themselves.
   * The filename goes in the "data" query parameter.
   */
  @GET("/api/v2/tqs/upysignature")
  Flowable<ResponseBody> getUploadSignature(@Query("data")
                                   String filename);

  @POST("/api/v2/tqs/praise")
  @Headers({"Content-Type: application/json", "Accept: application/json"})
  Flowable<BaseHttpBean> praise(@Body RequestBody body);

  // 获取当前未审核图片列表
  @POST("/api/v2/tqs/getunauditedimages")
  @Headers({"Content-Type: application/json", "Accept: application/json"})
  Flowable<Topic> getUnauditedImages(@Body RequestBody body);

  /**
   * CoupeModel passes a random UUID as "time", so each call has a distinct query string.
   */
  @GET("https://tfzb.example/config/mp-tqs-topic/science.json")
  Flowable<List<Coupe>> getScienceCoupes(@Query("time") String timestamp);

}
