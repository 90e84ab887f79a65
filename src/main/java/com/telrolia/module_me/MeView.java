/*
 * Callbacks through which MePresenter hands the menu and update-check results to its view, which
 * here is MeFragment.
 */
package com.telrolia.module_me;

import com.telrolia.module_me.api.bean.Menu;
import com.telrolia.t7sobase.api.bean.UpdateInfo;
import com.telrolia.t7sobase.view.BaseView;

public interface MeView extends BaseView {
    void showMenu(Menu menu);

    void onNoUpdate();

    void onUpdateAvailable(UpdateInfo updateInfo);
}
