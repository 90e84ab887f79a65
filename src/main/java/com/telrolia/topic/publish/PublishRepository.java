/*
 * Builds the three publish requests on TopicApi through the shared ApiClient. They are the
 * category list tagged with a fresh lowercase UUID as request id, the upload signature request,
 * and the final submission sent as a JSON body. submitTopic assembles that body from the account
 * token and nick name, optional location fields, the text, a derived topic type, the tags and the
 * upload results.
 */
package com.telrolia.topic.publish;

import io.reactivex.Flowable;

import android.text.TextUtils;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;

import com.amap.api.location.AMapLocation;
import com.telrolia.t7sobase.api.ApiClient;
import com.telrolia.t7sobase.api.bean.BaseHttpBean;
import com.telrolia.t7sobase.model.DataStore;
import com.telrolia.topic.account.AccountUtils;
import com.telrolia.topic.api.TopicApi;
import com.telrolia.topic.api.bean.TopicCategory;
import com.upyun.library.utils.UpYunUtils;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赋码发布
 */

public class PublishRepository extends DataStore {

    /**
     * 获取标签分类列表
     */
    public Flowable<TopicCategory> getCategories() {
        String requestId = UUID.randomUUID().toString().toLowerCase();
        return ApiClient.getInstance().getService(TopicApi.class).getTopicCategories(requestId);
    }

    /**
     * 获取上传签名
     */
    public Flowable<ResponseBody> getUploadSignature(Map<String, Object> params) {
        // The string to sign joins the method, the bucket path and the encoded policy with
        // ampersands. It names the same bucket as the params built in the presenter.
        String policy = "POST&/demo-bucket&" + UpYunUtils.getPolicy(params);
        return ApiClient.getInstance().getService(TopicApi.class).getUploadSignature(policy);
    }

    /**
     * 提交上传结果
     */
    public Flowable<BaseHttpBean> submitTopic(String info, AMapLocation mapLocation, List<TopicCategory.DataBean> tags, JSONArray photoArray) {
        JSONObject object = new JSONObject();
        try {
            object.put("accesstoken", AccountUtils.getToken());
            // Location fields are sent only when a fix exists. areaname joins city and district
            // with no separator.
            if (mapLocation != null) {
                object.put("jd", mapLocation.getLongitude());
                object.put("wd", mapLocation.getLatitude());
                object.put("address", mapLocation.getAddress());
                object.put("areacode", mapLocation.getAdCode());
                object.put("areaname", mapLocation.getCity() + mapLocation.getDistrict());
            }
            object.put("author", AccountUtils.getNickName());
            object.put("title", info);
            object.put("type", getTopicType(photoArray));
            object.put("tag", buildTagArray(tags));
            object.put("photo", photoArray);
        } catch (Exception e) {
            // A JSON failure is printed, and the partly filled object is still sent.
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
        return ApiClient.getInstance().getService(TopicApi.class).saveImages(body);
    }

    /**
     * 获取赋码类型，0-图片、1-视频
     */
    private int getTopicType(JSONArray photoArray) {
        // Image results carry a url key and video results do not, so an empty url in the first
        // entry means a video. [{video, coverimg}] gives 1, [{url, w, h}] gives 0, and a null or
        // empty array counts as images.
        if (photoArray == null || photoArray.length() == 0) return 0;
        if (TextUtils.isEmpty(photoArray.optJSONObject(0).optString("url"))) return 1;
        return 0;
    }

    /**
     * 构建标签数组
     *
     * @param tagList 标签列表
     * @return 标签数组
     */
    private JSONArray buildTagArray(List<TopicCategory.DataBean> tagList) {
        JSONArray array = new JSONArray();

        // Null or empty tags still send an empty array. Each tag becomes an object holding its
        // code and name.
        if (tagList == null || tagList.size() == 0) return array;
        try {
            for (TopicCategory.DataBean data : tagList) {
                JSONObject object = new JSONObject();
                object.put("code", data.getCode());
                object.put("name", data.getName());
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return array;
    }
}
