/*
 * View contract for coupe lists, adding one callback that receives a freshly loaded coupe list.
 */
package com.telrolia.topic.coupe;

import com.telrolia.topic.api.bean.Coupe;
import com.telrolia.topic.list.TopicListView;

import java.util.List;

public interface CoupeView extends TopicListView<Coupe> {

  void showMoreCoupes(List<Coupe> coupes);
}
