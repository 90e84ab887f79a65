/*
 * Builds the nickname-update request and copies a successful change into local storage.
 * updateNickName takes the token from the account service's JSON and posts token, a fixed channel
 * id and the nickname through MeApi. saveNickNameLocally rewrites the nickname inside the
 * phone-login record that AccountServiceImpl reads back.
 */
package com.telrolia.module_me.user.name;

import io.reactivex.Flowable;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.module_me.api.MeApi;
import com.telrolia.t7sobase.api.ApiClient;
import com.telrolia.t7sobase.api.bean.BaseHttpBean;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.iprovider.IAccountService;
import com.telrolia.t7sobase.model.DataStore;

import org.json.JSONObject;

public class UserNameModel extends DataStore {

    public Flowable<BaseHttpBean> updateNickName(String nickName) {
        JSONObject jsonObject = new JSONObject();
        IAccountService iAccountService = (IAccountService) ARouter.getInstance().build("/me/accountservice").navigation();
        try {
            // If this JSON can't be parsed, the error is printed and the request still goes out
            // with whatever fields were set before it.
            JSONObject accountJsonObject = new JSONObject(iAccountService.getUserInfo());
            String token = accountJsonObject.optString("token");
            jsonObject.put("accesstoken", token);
            jsonObject.put("channelid", "tqsapp");
            jsonObject.put("nickname", nickName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        return ApiClient.getInstance().getService(MeApi.class)
                .register(body);
    }

    public void saveNickNameLocally(String nickName) {
        //获取当前正在登录的账户信息
        String tel = "" + load(AppContext.getApplication(), "me_tel", "");
        // The record is stored under the phone number as key, so the phone is read first.
        String localUser = "" + load(AppContext.getApplication(), tel, "");
        JSONObject localUserJsonObject = null;
        try {
            localUserJsonObject = new JSONObject(localUser);
            localUserJsonObject.put("nickname", nickName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stays null only when the stored record didn't parse as JSON, and then the record is left
        // as it was rather than overwritten.
        if (localUserJsonObject == null) {
            return;
        }
        //保存到本地
        save(AppContext.getApplication(), tel, localUserJsonObject.toString());
    }
}
