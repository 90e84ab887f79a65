/*
 * Builds JSON request bodies for the care-person endpoints of WeatherApi and returns the service's
 * Flowables without subscribing. Both bodies carry WeatherUtils.getToken under "accesstoken", and
 * the delete body also carries the entry id.
 */
package com.telrolia.module_weather.care.manage;

import io.reactivex.Flowable;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import com.telrolia.module_weather.api.WeatherApi;
import com.telrolia.module_weather.api.bean.PersonCare;
import com.telrolia.module_weather.helper.WeatherUtils;
import com.telrolia.t7sobase.api.ApiClient;
import com.telrolia.t7sobase.api.bean.BaseHttpBean;
import com.telrolia.t7sobase.model.DataStore;

import org.json.JSONObject;

public class CareManageRequest extends DataStore {

    /**
     * 远程获取我关心的人简要信息
     */
    public Flowable<PersonCare> getCareList() {
        JSONObject object = new JSONObject();
        // If put throws, the stack trace is printed and the body is still sent with whatever
        // fields were added.
        try {
            object.put("accesstoken", WeatherUtils.getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The JSON text is sent as the request body with a UTF-8 JSON media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
        return ApiClient.getInstance().getService(WeatherApi.class)
                .fetchPersonCare(body);
    }

    /**
     * 删除关怀人
     *
     * @param id 关怀人id
     */
    public Flowable<BaseHttpBean> deleteCare(String id) {
        JSONObject object = new JSONObject();
        try {
            object.put("accesstoken", WeatherUtils.getToken());
            // Under org.json rules, putting a null id removes the key instead of storing null.
            object.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
        return ApiClient.getInstance().getService(WeatherApi.class)
                .deleteCareAbout(body);
    }

}
