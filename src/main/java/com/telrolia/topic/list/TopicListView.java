/*
 * View contract for a topic list: deliver items, hide loading, show error.
 */
package com.telrolia.topic.list;

import com.telrolia.t7sobase.view.BaseView;

import java.util.List;

public interface TopicListView<T> extends BaseView {

    void showTopics(List<T> topics);

    void hideLoading();

    void showError();
}
