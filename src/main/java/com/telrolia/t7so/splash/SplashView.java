/*
 * Callback the presenter uses to make the splash screen open MainActivity.
 */
package com.telrolia.t7so.splash;

import com.telrolia.t7sobase.view.BaseView;

public interface SplashView extends BaseView {

    /**
     * 跳转到MainActivity
     */
    void navigateToMain();
}
