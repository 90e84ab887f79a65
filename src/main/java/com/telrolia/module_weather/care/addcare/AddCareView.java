/*
 * Callbacks the presenter uses to report loaded tags, save results and a missing city code.
 */
package com.telrolia.module_weather.care.addcare;

import com.telrolia.module_weather.api.bean.Tag;
import com.telrolia.t7sobase.view.BaseView;

public interface AddCareView extends BaseView {

    void onTagsLoaded(Tag tag);

    void onAddFailed();

    void onAddSuccess();

    void onHfCidError();
}
