/*
 * Callbacks the update presenter uses to report a newer version or none.
 */
package com.telrolia.module_me.about;

import com.telrolia.t7sobase.api.bean.UpdateInfo;
import com.telrolia.t7sobase.view.BaseView;

public interface UpdateView extends BaseView {
    void onUpdateInfo(UpdateInfo updateInfo);
    void onLastVersion();
}
