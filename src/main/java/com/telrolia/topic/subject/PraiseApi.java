/*
 * Builds the praise request for one topic and returns the Flowable from TopicApi.praise. It
 * extends TopicListModel, so SubjectPresenter can use one object as its model for both loading and
 * praising.
 */
package com.telrolia.topic.subject;

import io.reactivex.Flowable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.telrolia.t7sobase.api.ApiClient;
import com.telrolia.t7sobase.api.bean.BaseHttpBean;
import com.telrolia.topic.api.TopicApi;
import com.telrolia.topic.api.bean.Topic;
import com.telrolia.topic.list.TopicListModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PraiseApi extends TopicListModel {

    /**
     * 点赞请求：给该帖子的点赞数加1
     */
    public Flowable<BaseHttpBean> buildPraiseRequest(Topic.DataBean item) {
        // For an item with id 42 the body holds categoryid "tqs", typeid "real_scence", praisetype
        // 1 and an article array with one entry {"id":42,"num":1}. Each call therefore adds
        // exactly 1 for one topic.
        JSONObject body = new JSONObject();
        try {
            body.put("categoryid", "tqs");
            body.put("typeid", "real_scence");
            body.put("praisetype", 1);
            JSONArray array = new JSONArray();
            JSONObject articleBody = new JSONObject();
            articleBody.put("id", item.getId());
            articleBody.put("num", 1);
            array.put(articleBody);
            body.put("article", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text is sent as a UTF-8 application/json body.
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                body.toString());
        return ApiClient.getInstance().getService(TopicApi.class).praise(requestBody);
    }
}
