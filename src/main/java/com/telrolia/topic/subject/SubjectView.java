/*
 * The view contract for topic lists of Topic.DataBean items.
 */
package com.telrolia.topic.subject;

import com.telrolia.topic.api.bean.Topic;
import com.telrolia.topic.list.TopicListView;

public interface SubjectView extends TopicListView<Topic.DataBean> {
}
