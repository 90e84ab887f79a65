/*
 * Builds the login network requests and saves the signed-in user. The phone path posts a JSON body
 * with "tel" to request an SMS code, then posts "tel" and "code" to log in. The WeChat path
 * exchanges a code for parameters, fetches the WeChat user profile and posts that profile to the
 * app's WeChat login. saveLoginInfo stores the result in the DataStore. Every method except
 * requestWeChatLogin returns a Flowable that does nothing until it is subscribed.
 */
package com.telrolia.module_me.login;

import io.reactivex.Flowable;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import com.google.gson.Gson;
import com.telrolia.module_me.api.MeApi;
import com.telrolia.module_me.api.bean.Login;
import com.telrolia.module_me.api.bean.SmsCode;
import com.telrolia.module_me.api.bean.WeChatApiParams;
import com.telrolia.module_me.api.bean.WeChatLogin;
import com.telrolia.module_me.api.bean.WeChatUserInfo;
import com.telrolia.t7sobase.api.ApiClient;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.model.DataStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:登录的model层
 */
public class LoginModel extends DataStore {

    public Flowable<SmsCode> requestSmsCode(String tel) {
        JSONObject object = new JSONObject();
        try {
            object.put("tel", tel);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON object is sent as a raw UTF-8 JSON body, not as form fields.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());

        return ApiClient.getInstance().getService(MeApi.class).sendSmsCode(requestBody);
    }

    /**
     * 使用手机号登录
     *
     * @param tel  手机号
     * @param code 验证码
     * @return 登录结果
     */
    public Flowable<Login> login(String tel, String code) {
        JSONObject object = new JSONObject();
        try {
            object.put("tel", tel);
            object.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());

        return ApiClient.getInstance().getService(MeApi.class).userLogin(requestBody);
    }

    /**
     * 处理登录结果，保存用户信息
     *
     * @param tel   账号（手机号）
     * @param login 登录返回结果
     */
    public void saveLoginInfo(String tel, Login login) {
        // Two entries are written: "me_tel" holds the phone number, and the user data is stored
        // under that number as its key, so reading the data back needs "me_tel" first.
        save(AppContext.getApplication(), "me_tel", tel);

        save(AppContext.getApplication(), tel, new Gson().toJson(login.getData()));
    }

    public Flowable<WeChatApiParams> requestWeChatParams(String wxCode) {
        // Returns the request unsubscribed; the fixed second argument is sent unchanged on every
        // call.
        return ApiClient.getInstance().getService(MeApi.class).getWeChatAccessToken(wxCode, "tqs");
    }

    /**
     * 请求微信用户信息
     *
     * @param access_token 微信登录返回的access_token
     * @param openId       微信登录返回的openId
     * @return 微信用户信息
     */
    public Flowable<WeChatUserInfo> requestWeChatUserInfo(String access_token, String openId) {
        return ApiClient.getInstance().getService(MeApi.class).fetchWeChatUserInfo(access_token, openId);
    }

    public WeChatLogin requestWeChatLogin(WeChatUserInfo info) throws Exception {
        JSONObject object = new JSONObject();
        try {
            object.put("accesstoken", info.getUnionid());
            // Maps the WeChat sex value for the server: 1 is sent as 0, and any other value,
            // including 0, is sent as 1.
            object.put("sex", info.getSex() == 1 ? 0 : 1);
            object.put("avatarUrl", info.getHeadimgurl());
            object.put("channelid", "tqsapp");
            object.put("city", info.getCity());
            object.put("country", info.getCountry());
            object.put("nickname", info.getNickname());
            object.put("province", info.getProvince());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());

        // Unlike the other methods, execute() runs the request at once and blocks the calling
        // thread, so this must be called off the Android main thread; network errors are thrown to
        // the caller.
        return ApiClient.getInstance().getService(MeApi.class).weChatLogin(requestBody).execute().body();
    }
}
