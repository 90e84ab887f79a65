/*
 * Builds the two server calls behind the weather-tips subscription screen: reading the account's
 * current subscription and saving a new one. Both calls go through ApiClient's MeApi service and
 * return Flowables that the presenter subscribes to. The save call packs the account token, the
 * chosen city fields, the four reminder flags, a push alias and the device's push registration id
 * into one JSON object. That object is sent as a UTF-8 JSON request body.
 */
package com.telrolia.module_me.weathertips;

import io.reactivex.Flowable;

import android.text.TextUtils;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import com.telrolia.module_me.account.AccountInfo;
import com.telrolia.module_me.api.MeApi;
import com.telrolia.module_me.api.bean.SubscribeStatus;
import com.telrolia.t7sobase.api.ApiClient;
import com.telrolia.t7sobase.api.bean.BaseHttpBean;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.model.DataStore;
import com.umeng.message.PushAgent;

import org.json.JSONObject;

public class SubscribeModel extends DataStore {

    /**
     * The status is looked up by the account token alone, with no city or device fields.
     */
    public Flowable<SubscribeStatus> fetchSubscribeStatus() {
        return ApiClient.getInstance().getService(MeApi.class).fetchSubscribeStatus(AccountInfo.getToken());
    }

    public Flowable<BaseHttpBean> submitSubscription(String lon, String lat, String cityCode, String location, String city, String area,
                                                boolean nightState, boolean typhoonWarning, boolean cityWeatherWarning, boolean cityWeatherChanges) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("AccessToken", AccountInfo.getToken());
            // The city arguments are null when city reminders are off, and putting a null value
            // into an Android JSONObject removes the key, so those fields are then absent from the
            // body.
            jsonObject.put("Address", location);
            jsonObject.put("City", city);

            jsonObject.put("Area", area);
            jsonObject.put("Location", location);
            jsonObject.put("Lat", lat);
            jsonObject.put("Lng", lon);
            jsonObject.put("CityCode", cityCode);

            jsonObject.put("NightState", nightState);
            jsonObject.put("TFDT", typhoonWarning);
            jsonObject.put("QXYJ", cityWeatherWarning);
            jsonObject.put("TQBH", cityWeatherChanges);

            String tel = AccountInfo.getTel();
            // The alias falls back to the token when the account has no phone number, so a null or
            // empty tel still yields a non-empty alias.
            jsonObject.put("Alias", TextUtils.isEmpty(tel) ? AccountInfo.getToken() : tel);
            jsonObject.put("DeviceId", PushAgent.getInstance(AppContext.getApplication()).getRegistrationId());
            jsonObject.put("DeviceType", "android");
            jsonObject.put("AppId", "tqs");

            jsonObject.put("Tel", tel);

        } catch (Exception e) {
            // If a put throws, the stack trace is printed and the request is still sent with the
            // fields added before the failure.
            e.printStackTrace();
        }
        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        return ApiClient.getInstance().getService(MeApi.class).savePushSubscribe(reqBody);
    }
}
