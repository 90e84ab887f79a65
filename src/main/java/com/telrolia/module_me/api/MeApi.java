/*
 * Declares the Retrofit endpoints the "me" module calls: the menu and message feeds, SMS-code
 * registration and login, WeChat sign-in, city search, and push subscriptions. Paths that start
 * with a slash resolve against the base URL of the Retrofit instance that builds this interface,
 * while absolute URLs bypass that base. Every method but one returns an RxJava Flowable, so its
 * request is sent only when something subscribes. weChatLogin instead returns a Retrofit Call,
 * which the caller must execute or enqueue itself.
 */
package com.telrolia.module_me.api;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import com.telrolia.module_me.api.bean.CityResult;
import com.telrolia.module_me.api.bean.Login;
import com.telrolia.module_me.api.bean.Menu;
import com.telrolia.module_me.api.bean.Message;
import com.telrolia.module_me.api.bean.SmsCode;
import com.telrolia.module_me.api.bean.SubscribeStatus;
import com.telrolia.module_me.api.bean.TelBind;
import com.telrolia.module_me.api.bean.WeChatApiParams;
import com.telrolia.module_me.api.bean.WeChatLogin;
import com.telrolia.module_me.api.bean.WeChatUserInfo;
import com.telrolia.t7sobase.api.bean.BaseHttpBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.List;
import retrofit2.http.Body;

/**
 * Endpoints for the "me" module. The JSON-header methods take a prebuilt RequestBody body, and their
 * declared headers say that body is JSON.
 */
public interface MeApi {
    /**
     * 获取菜单
     */
    @GET("https://data.appvendor.example/data/app/tqs/android/2/1/appmenu-2.json")
    Flowable<Menu> fetchMenu(@Query("r") String appMenuKey);

    /**
     * The path is relative, so the host comes from the Retrofit base URL; the caller must already
     * have serialised the JSON into the RequestBody.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/v2/passport/smscode")
    Flowable<SmsCode> sendSmsCode(@Body RequestBody params);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/v2/passport/reguser")
    Flowable<BaseHttpBean> register(@Body RequestBody params);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/v2/passport/userlogin")
    Flowable<Login> userLogin(@Body RequestBody body);

    /**
     * 获取消息列表
     */
    @GET("https://static.appvendor.example/data/message/message.json")
    Flowable<List<Message>> fetchMessages();

    /**
     * Goes directly to WeChat's userinfo endpoint, with the token and openid sent as query
     * parameters rather than in a JSON body.
     */
    @GET("https://api.weixin.qq.com/sns/userinfo")
    Flowable<WeChatUserInfo> fetchWeChatUserInfo(@Query("access_token") String accessToken, @Query("openid") String openid);

    /**
     * Posts to the same reguser path as register, but as an absolute URL, and returns a Call
     * rather than a Flowable, so nothing is sent until the Call is run.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://api.appvendor.example/api/v2/passport/reguser")
    Call<WeChatLogin> weChatLogin(@Body RequestBody params);

    /**
     * A plain GET whose code and type values travel as query parameters.
     */
    @GET("https://api.appvendor.example/api/v2/passport/weixinaccesstoken")
    Flowable<WeChatApiParams> getWeChatAccessToken(@Query("code") String code, @Query("type") String type);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://api.appvendor.example/api/v2/passport/uidlogin")
    Flowable<TelBind> uidLogin(@Body RequestBody body);

    /**
     * 查询热门城市
     */
    @GET("https://search.heweather.net/top")
    Flowable<CityResult> searchTopCities(@Query("group") String range, @Query("key") String key, @Query("number") int number);

    /**
     * 按模糊匹配查询城市
     */
    @GET("https://search.heweather.net/find")
    Flowable<CityResult> searchCities(@Query("location") String city, @Query("key") String apiKey, @Query("mode") String mode, @Query("group") String range, @Query("number") int number);

    /**
     * The token is sent as a query parameter named AccessToken, and that exact capitalisation is
     * what goes on the wire.
     */
    @GET("https://api.appvendor.example/api/v2/tqspush/usersubscribelist")
    Flowable<SubscribeStatus> fetchSubscribeStatus(@Query("AccessToken") String accessToken);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://api.appvendor.example/api/v2/tqspush/savepushsubscribe")
    Flowable<BaseHttpBean> savePushSubscribe(@Body RequestBody params);
}
