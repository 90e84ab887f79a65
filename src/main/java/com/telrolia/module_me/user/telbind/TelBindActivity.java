/*
 * Screen at /me/telbind where a user binds a phone number using an SMS code. isPhoneValid checks
 * the phone field before a code is requested and before binding, and binding also needs a
 * non-empty code. TelBindPresenter performs both requests and calls back onSmsCodeSent to start
 * the countdown, or onBindSuccess or onBindFailed. On success a local "login_status_changed"
 * broadcast tells other components that the account state changed, and then the screen closes.
 */
package com.telrolia.module_me.user.telbind;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrolia.module_me.R;
import com.telrolia.module_me.widget.layout.InputLayout;
import com.telrolia.module_me.widget.layout.VerificationInputLayout;
import com.telrolia.t7sobase.base.BaseActivity;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.util.AppInfoUtil;
import com.telrolia.util.RegexUtils;

@Route(path = "/me/telbind")
public class TelBindActivity extends BaseActivity<TelBindPresenter> implements View.OnClickListener, TelBindView, VerificationInputLayout.GetVerificationClickListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_activity_telbind);
        // Must be attached before initViews wires the listeners that call into it.
        presenter = new TelBindPresenter();
        presenter.attachView(TelBindActivity.this);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.tvBind).setOnClickListener(TelBindActivity.this);
        ((TextView) findViewById(R.id.tvVersion)).setText("版本：" + AppInfoUtil.getVersionName(TelBindActivity.this) + "." + AppInfoUtil.getVersionCode(TelBindActivity.this));
        ((VerificationInputLayout) findViewById(R.id.verificationInputLayout)).setOnGetVerificationClickListener(this);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgBack) {
            finish();
        } else if (id == R.id.tvBind) {
            // The phone is checked first, so an invalid number shows the phone error even when the
            // code is empty too.
            if (isPhoneValid() == false) {
                showToast(getString(R.string.me_error_wrong_tel));
                return;
            }
            VerificationInputLayout inputLayoutVerification = (VerificationInputLayout) findViewById(R.id.verificationInputLayout);
            if (TextUtils.isEmpty(inputLayoutVerification.getInput())) {
                showToast(getString(R.string.me_input_hint_verification));
                return;
            }
            //绑定手机号
            InputLayout inputLayoutPhone = (InputLayout) findViewById(R.id.ilPhone);
            // Phone and code are read from the inputs at tap time, not from the values used when
            // the code was requested.
            presenter.bindTel(inputLayoutPhone.getInput(), inputLayoutVerification.getInput());
        }

    }


    @Override
    public void onVerificationInputChanged(String verificationInput) {

    }

    @Override
    public void onGetVerificationClick() {
        //判断手机号格式是否正确
        InputLayout inputLayoutPhone = (InputLayout) findViewById(R.id.ilPhone);
        // No code is requested for an invalid number, and the presenter also ignores the tap while
        // an earlier code request is still running.
        if (isPhoneValid()) {
            //发送短信验证码请求
            presenter.sendSmsCode(TelBindActivity.this, inputLayoutPhone.getInput());
        } else {
            //显示手机号错误信息
            showToast(getString(R.string.me_error_wrong_tel));
        }
    }

    /**
     * Null or empty input is rejected before the regex check, so RegexUtils sees only non-empty
     * text.
     */
    private boolean isPhoneValid() {
        InputLayout inputLayoutPhone = (InputLayout) findViewById(R.id.ilPhone);
        String phone = inputLayoutPhone.getInput();
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        return RegexUtils.isMobileNumber(phone);
    }

    @Override
    public void onBindSuccess() {
        showToast(getString(R.string.me_bind_success));
        //通知绑定手机号成功
        LocalBroadcastManager.getInstance(AppContext.getApplication()).sendBroadcast(new Intent("login_status_changed"));
        finish();
    }

    @Override
    public void onBindFailed() {
        // The screen stays open so the user can correct the input and retry.
        showToast(getString(R.string.me_bind_failed));
    }

    @Override
    public void onSmsCodeSent() {
        ((VerificationInputLayout) findViewById(R.id.verificationInputLayout)).startCountdown();
    }
}
