/*
 * Callbacks through which the login presenter reports SMS code and login outcomes to the screen.
 */
package com.telrolia.module_me.login;

import com.telrolia.t7sobase.view.BaseView;

public interface LoginView extends BaseView {

    void onSmsCodeSent();

    void onLoginSuccess();

    void onLoginFailed();

    void onWeChatNotInstalled();

}
