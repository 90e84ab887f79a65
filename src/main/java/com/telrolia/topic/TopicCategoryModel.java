/*
 * Fetches the topic category list from TopicApi as a Flowable, passing a freshly generated
 * lowercase random UUID string with every request.
 */
package com.telrolia.topic;

import io.reactivex.Flowable;

import com.telrolia.t7sobase.api.ApiClient;
import com.telrolia.t7sobase.model.DataStore;
import com.telrolia.topic.api.TopicApi;
import com.telrolia.topic.api.bean.TopicCategory;

import java.util.UUID;

public class TopicCategoryModel extends DataStore {

    public Flowable<TopicCategory> loadCategory() {
        return ApiClient.getInstance().getService(TopicApi.class).
                getTopicCategories(UUID.randomUUID().toString().toLowerCase());
    }
}
