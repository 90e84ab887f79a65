/*
 * Screen callbacks the presenter uses, together with BaseView's showLoading and dismissLoading, to
 * fill the list and to drop a deleted row.
 */
package com.telrolia.topic.publish.mypublish;

import com.telrolia.t7sobase.view.BaseView;
import com.telrolia.topic.api.bean.Topic;

import java.util.List;

public interface MyPublishView extends BaseView {

    void showList(List<Topic.DataBean> items);

    void removeItem(int position);
}
