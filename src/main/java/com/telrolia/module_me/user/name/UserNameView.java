/*
 * Callback through which the presenter reports a saved nickname.
 */
package com.telrolia.module_me.user.name;

import com.telrolia.t7sobase.view.BaseView;

public interface UserNameView extends BaseView {
    void onSaveSuccess();
}
