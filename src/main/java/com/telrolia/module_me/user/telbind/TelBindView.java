/*
 * Callbacks TelBindPresenter uses to report code delivery and bind outcome.
 */
package com.telrolia.module_me.user.telbind;

import com.telrolia.t7sobase.view.BaseView;

/**
 * 绑定手机号
 */
public interface TelBindView extends BaseView {
    void onBindSuccess();

    void onBindFailed();

    void onSmsCodeSent();
}
