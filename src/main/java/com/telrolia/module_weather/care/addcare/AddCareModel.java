/*
 * Builds the network requests behind the add-care form. Each request is returned as an
 * unsubscribed Flowable from the WeatherApi service, leaving threads and subscription to the
 * caller. Request bodies are JSON strings sent as UTF-8. An error while filling the JSON is only
 * printed, and the body then goes out with whatever keys were added before it.
 */
package com.telrolia.module_weather.care.addcare;

import io.reactivex.Flowable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;

import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;
import com.telrolia.module_weather.api.WeatherApi;
import com.telrolia.module_weather.api.bean.HFCity;
import com.telrolia.module_weather.api.bean.Tag;
import com.telrolia.module_weather.helper.WeatherUtils;
import com.telrolia.t7sobase.api.ApiClient;
import com.telrolia.t7sobase.api.bean.BaseHttpBean;
import com.telrolia.t7sobase.init.Secrets;
import com.telrolia.t7sobase.model.DataStore;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddCareModel extends DataStore {

    /**
     * 获取疾病标签
     */
    public Flowable<Tag> fetchDiseaseTags() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Asks only for tags in the disease category.
            jsonObject.put("tagcategory", "疾病");
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        return ApiClient.getInstance().getService(WeatherApi.class)
                .fetchTags(requestBody);
    }

    /**
     * 获取签名
     */
    public Flowable<ResponseBody> getSignature(Map<String, Object> params) {
        // The value to sign is the method, the URI and the policy of params, joined by '&'. The
        // upload must use a policy from the same params to match what was signed.
        String uri = "/strongtqs";
        String method = "POST";
        String policy = com.upyun.library.utils.UpYunUtils.getPolicy(params);
        String value = method + "&" + uri + "&" + policy;
        return ApiClient.getInstance().getService(WeatherApi.class).fetchUpySignature(value);
    }

    /**
     * 保存人员信息
     */
    public Flowable<BaseHttpBean> addCare(String imageUrl, String nickname, String cityCode, PoiItem poi, int age, int sex, List<Tag.DataBean> tags, String id) {
        // The id is passed through unchanged. The poi snippet fills both address and addressname.
        // jd is longitude and wd is latitude, the same pairing fillForm reads back.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accesstoken", WeatherUtils.getToken());
            jsonObject.put("nickname", nickname);
            jsonObject.put("icon", imageUrl);
            jsonObject.put("id", id);
            jsonObject.put("sex", sex);
            jsonObject.put("areacode", cityCode);
            jsonObject.put("areaname", poi.getTitle());
            jsonObject.put("address", poi.getSnippet());
            jsonObject.put("addressname", poi.getSnippet());
            jsonObject.put("age", age);
            jsonObject.put("jd", poi.getLatLonPoint().getLongitude());
            jsonObject.put("wd", poi.getLatLonPoint().getLatitude());
            // Gson serializes the tags and the result is reparsed into a JSONArray, so they nest
            // as an array rather than as a quoted string.
            jsonObject.put("tag", new JSONArray(new Gson().toJson(tags)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        return ApiClient.getInstance().getService(WeatherApi.class).saveCareAbout(requestBody);
    }

    /**
     * 将坐标转换为和风天气城市信息
     */
    Flowable<HFCity> geocodeCity(PoiItem poiItem) {
        // Coordinates are sent longitude first, as "lon,lat".
        String location = poiItem.getLatLonPoint().getLongitude() + "," + poiItem.getLatLonPoint().getLatitude();
        return ApiClient.getInstance().getService(WeatherApi.class).searchCity(
                Secrets.secretKey,
                1,
                location
        );
    }
}
