/*
 * Builds the JSON request bodies for the topic API and returns the service's Flowable without
 * subscribing, so the presenter chooses the threads. Both requests carry the stored access token,
 * and delete also sends the topic id. If putting a field throws, the stack trace is printed and
 * the body is sent with whatever fields were already added.
 */
package com.telrolia.topic.publish.mypublish;

import io.reactivex.Flowable;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import com.telrolia.t7sobase.api.ApiClient;
import com.telrolia.t7sobase.api.bean.BaseHttpBean;
import com.telrolia.t7sobase.model.DataStore;
import com.telrolia.topic.account.AccountUtils;
import com.telrolia.topic.api.TopicApi;
import com.telrolia.topic.api.bean.Topic;

import org.json.JSONObject;

public class MyPublishModel extends DataStore {

    public Flowable<Topic> fetchTopics() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accesstoken", AccountUtils.getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        // The response is a Topic whose data list feeds the adapter.
        return ApiClient.getInstance().getService(TopicApi.class).getImages(body);
    }

    public Flowable<BaseHttpBean> deleteTopic(int topicId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accesstoken", AccountUtils.getToken());
            // The id comes from the list item's bean.getId(), chosen in the activity's delete
            // dialog.
            jsonObject.put("id", topicId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        return ApiClient.getInstance().getService(TopicApi.class).deleteImages(body);
    }
}
