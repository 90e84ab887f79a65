/*
 * Builds the two JSON requests behind phone binding and returns them as Flowables from MeApi.
 * requestSmsCode sends just the phone. bindTel sends the phone, the SMS code and the stored WeChat
 * union id, so it relies on a WeChat login having saved that id.
 */
package com.telrolia.module_me.user.telbind;

import io.reactivex.Flowable;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import com.telrolia.module_me.api.MeApi;
import com.telrolia.module_me.api.bean.SmsCode;
import com.telrolia.module_me.api.bean.TelBind;
import com.telrolia.t7sobase.api.ApiClient;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.model.DataStore;
import com.telrolia.util.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号
 */
public class TelBindModel extends DataStore {
    public Flowable<SmsCode> requestSmsCode(String tel) {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("tel", tel);
        } catch (JSONException e) {
            // If put fails, the error is only printed and an empty JSON object is still sent.
            e.printStackTrace();
        }
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        jsonRequest.toString());
        return ApiClient.getInstance().getService(MeApi.class)
                .sendSmsCode(requestBody);
    }

    public Flowable<TelBind> bindTel(String tel, String code) {
        // The union id saved at WeChat login ties the phone to that account.
        String uid = SpUtils.get(AppContext.getApplication(), "me_wechat_union_id", "") + "";
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("tel", tel);
            jsonRequest.put("code", code);
            jsonRequest.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        jsonRequest.toString());
        // Binding goes through the uidLogin endpoint, whose response carries the access token the
        // presenter stores.
        return ApiClient.getInstance().getService(MeApi.class)
                .uidLogin(requestBody);
    }
}
