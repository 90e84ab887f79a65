/*
 * Fetches the science coupe list, passing a fresh random UUID as the timestamp query so no two
 * requests share a URL.
 */
package com.telrolia.topic.coupe;

import io.reactivex.Flowable;

import com.telrolia.t7sobase.api.ApiClient;
import com.telrolia.topic.api.TopicApi;
import com.telrolia.topic.api.bean.Coupe;
import com.telrolia.topic.list.TopicListModel;

import java.util.List;
import java.util.UUID;

public class CoupeModel extends TopicListModel {

  public Flowable<List<Coupe>> fetchCoupes(){
    return ApiClient.getInstance()
                    .getService(TopicApi.class)
                    .getScienceCoupes(UUID.randomUUID().toString());
  }
}
