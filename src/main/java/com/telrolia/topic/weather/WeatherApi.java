/*
 * Builds the weather list's two network calls, one that fetches the list and one that sends a
 * like, both through the shared TopicApi service.
 */
package com.telrolia.topic.weather;

import io.reactivex.Flowable;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import com.telrolia.t7sobase.api.ApiClient;
import com.telrolia.t7sobase.api.bean.BaseHttpBean;
import com.telrolia.topic.api.TopicApi;
import com.telrolia.topic.api.bean.Weather;
import com.telrolia.topic.list.TopicListModel;

import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherApi extends TopicListModel {

    public Flowable<List<Weather>> fetchWeatherList() {
        // A new random UUID string is sent on each call, so consecutive fetches never repeat the
        // argument.
        return ApiClient.getInstance().getService(TopicApi.class).getWeather(UUID.randomUUID().toString());
    }

    public Flowable<BaseHttpBean> praiseWeather(Weather weather) {
        // The body built here is
        // {"categoryid":"common","typeid":"wxmini","praisetype":1,"article":[{"id":<item
        // id>,"num":1}]}, which is one like for one item.
        JSONObject json = new JSONObject();
        try {
            json.put("categoryid", "common");
            json.put("typeid", "wxmini");
            json.put("praisetype", 1);
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("id", weather.getId());
            object.put("num", 1);
            array.put(object);
            json.put("article", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        return ApiClient.getInstance().getService(TopicApi.class).praise(requestBody);
    }
}
