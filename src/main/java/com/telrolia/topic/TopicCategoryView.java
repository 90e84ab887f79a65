/*
 * View contract adding one callback that receives loaded topic categories.
 */
package com.telrolia.topic;

import com.telrolia.t7sobase.view.BaseView;
import com.telrolia.topic.api.bean.TopicCategory;

public interface TopicCategoryView extends BaseView {

    void showCategory(TopicCategory category);
}
