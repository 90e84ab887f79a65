/*
 * Provides the two topic sources for a category code, each subscribed on the io scheduler.
 * postTopicQuery posts the access token and code as a JSON body. loadTopicFile fetches a per-code
 * JSON file, adding a random UUID string to each call.
 */
package com.telrolia.topic.list;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import com.telrolia.t7sobase.api.ApiClient;
import com.telrolia.t7sobase.model.DataStore;
import com.telrolia.topic.api.TopicApi;
import com.telrolia.topic.api.bean.Topic;

import java.util.UUID;

import org.json.JSONObject;

public class TopicListModel extends DataStore {

    public Flowable<Topic> postTopicQuery(String accessToken, String code) {

        JSONObject json = new JSONObject();
        // A failed put is only printed, so the request still goes out with whatever fields were
        // set.
        try {
            json.put("accesstoken", accessToken);
            json.put("code", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());

        return ApiClient.getInstance().getService(TopicApi.class).getUnauditedImages(requestBody).subscribeOn(Schedulers.io());
    }

    public Flowable<Topic> loadTopicFile(String code) {
        return ApiClient.getInstance().getService(TopicApi.class).getTopics("https://topics.example/tqs/data/" + code + ".json",
                UUID.randomUUID().toString()).subscribeOn(Schedulers.io());
    }
}
