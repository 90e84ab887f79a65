/*
 * Runs the phone number and SMS code login screen. It also offers a WeChat login, and the user
 * must accept the privacy policy before either one. Input callbacks re-check the phone and code
 * fields each time and set LoginLayout's state. Taps on LoginLayout or the WeChat icon first
 * confirm the agreement, then pass the request to LoginPresenter. The presenter reports back
 * through onSmsCodeSent, onLoginSuccess, onLoginFailed and onWeChatNotInstalled. When login
 * succeeds, the page broadcasts the change and opens either the stored "route" or the main page.
 */
package com.telrolia.module_me.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.module_me.R;
import com.telrolia.module_me.widget.layout.InputLayout;
import com.telrolia.module_me.widget.layout.LoginLayout;
import com.telrolia.module_me.widget.layout.VerificationInputLayout;
import com.telrolia.t7sobase.base.BaseActivity;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.widget.PolicyTipsView;
import com.telrolia.util.AppInfoUtil;
import com.telrolia.util.DisplayUtils;
import com.telrolia.util.RegexUtils;
import com.telrolia.util.SoftKeyboardHelper;
import com.telrolia.util.StatusBarUtils;

/**
 * Description:登录页面
 */
@Route(path = "/me/login")
public class LoginActivity extends BaseActivity<LoginPresenter> implements View.OnClickListener, LoginView, InputLayout.InputEventListener, VerificationInputLayout.GetVerificationClickListener {
    //输入区
    private LinearLayout loginContainer;
    private TextView tvErrorInfo;
    /**
     * Stays 0 until the runnable posted in initInputs runs after layout, so a keyboard event
     * before then measures as if the container ended at the top.
     */
    private int loginContainerBottom;//登录区域底部，用来计算弹出软键盘之后是否被遮挡

    private InputLayout ilPhone;
    private VerificationInputLayout verificationInputLayout;
    private LoginLayout loginLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.me_activity_login);

        // Unlike the city search screen, the presenter is created after setContentView but still
        // before initViews installs any listener that calls it.
        presenter = new LoginPresenter();
        presenter.attachView(this);

        initViews();
    }

    private void initViews() {
        initToolbar();

        initKeyboardListener();

        initVersionText();

        initInputs();

        initLoginLayout();

        tvErrorInfo = (TextView) findViewById(R.id.tvErrorInfo);

        // The WeChat icon shares onClick with LoginLayout and the agreement icon, which tells them
        // apart by view id.
        findViewById(R.id.imgLoginWithWeChat).setOnClickListener(this);

        initPolicy();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.topBar);
        toolbar.findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setSupportActionBar(toolbar);
    }

    private void initLoginLayout() {
        loginLayout = (LoginLayout) findViewById(R.id.loginLayout);
        loginLayout.setOnClickListener(this);
        // The screen starts with both inputs empty, so the login control starts disabled until
        // refreshState finds a valid phone and a code.
        loginLayout.setPrepareLoginDisabled();
    }

    private void initKeyboardListener() {
        //添加键盘高度监听
        SoftKeyboardHelper.addKeyboardListener(this, new SoftKeyboardHelper.OnSoftKeyboardListener() {
            @Override
            public void onKeyboardShow(int height) {
                adjustLoginContainer(height, true);
            }

            @Override
            public void onKeyboardHide(int height) {
                adjustLoginContainer(height, false);
            }
        });
    }

    private void adjustLoginContainer(int keyboardHeight, boolean show) {

        //获取屏幕高度
        int screenHeight = DisplayUtils.getScreenHeight(this);

        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        // Negative when the keyboard covers the container's bottom edge. Example: screen 1920,
        // status bar 60, keyboard 800, container bottom 1200 gives 1920 - 60 - 800 - 1200 = -140,
        // so the container is moved up 140 px.
        int height = screenHeight - statusBarHeight - keyboardHeight - loginContainerBottom;

        // When the container is already fully above the keyboard, nothing is moved in either
        // direction.
        if (height > 0) return;
        int translateY = Math.abs(height);

        if (show) {
            //把linear顶起来
            loginContainer.setTranslationY(-translateY);
        } else {
            loginContainer.setTranslationY(0);
        }
    }

    private void initInputs() {
        loginContainer = (LinearLayout) findViewById(R.id.llLoginContainer);
        // getBottom is only valid after layout, so it is read in a posted runnable instead of
        // directly here.
        loginContainer.post(new Runnable() {
            @Override
            public void run() {
                loginContainerBottom = loginContainer.getBottom();
            }
        });

        ilPhone = (InputLayout) findViewById(R.id.ilPhone);
        ilPhone.setOnInputEventListener(this);

        verificationInputLayout = (VerificationInputLayout) findViewById(R.id.verificationInputLayout);
        verificationInputLayout.setOnGetVerificationClickListener(this);
    }

    private void initVersionText() {
        TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
        // The me_version string must contain one format placeholder that takes the version name.
        String versionText = String.format(getResources().getString(R.string.me_version), AppInfoUtil.getVersionName(this));
        tvVersion.setText(versionText);
    }

    //初始化隐私协议
    private void initPolicy() {
        //隐私政策
        TextView tvPolicy = (TextView) findViewById(R.id.tvPolicy);
        Spanned policyText = Html.fromHtml(getString(R.string.me_app_policy));
        // convertLinks swaps each link's default behaviour for MyClickableSpan, and
        // LinkMovementMethod is needed for the spans to receive taps.
        tvPolicy.setText(convertLinks(policyText));
        tvPolicy.setMovementMethod(LinkMovementMethod.getInstance());

        //选中图标
        final ImageView imgAgree = (ImageView) findViewById(R.id.imgAgree);
        imgAgree.setOnClickListener(this);
        // The tag holds the agreement state as a Boolean; checkAgreement and toggleAgreement cast
        // it back, so it must be set here before any tap.
        imgAgree.setTag(false);

        final PolicyTipsView tipsView = (PolicyTipsView) findViewById(R.id.tipsView);
        tipsView.post(new Runnable() {
            @Override
            public void run() {
                //校正三角形位置
                int triangleWidth = imgAgree.getWidth();
                int triangleLeft = imgAgree.getLeft();

                int tipsLeft = ((View) imgAgree.getParent()).getLeft();

                // Converts the icon's centre into tipsView's coordinates. Example: icon left 10,
                // width 40, parent left 30, tips left margin 16 gives 10 + 20 + 30 - 16 = 44. The
                // cast requires tipsView to sit in a LinearLayout.
                int triangleX = triangleLeft + triangleWidth / 2 + tipsLeft - ((LinearLayout.LayoutParams) tipsView.getLayoutParams()).leftMargin;

                tipsView.setTriangleX(triangleX);
            }
        });
    }

    @Override
    public void onClearClick() {
        // Clearing the phone also empties the code field, so the login control is disabled at once
        // rather than waiting for a change event.
        ilPhone.requestFocus();
        verificationInputLayout.clearInput();
        loginLayout.setPrepareLoginDisabled();

    }

    @Override
    public void onInputChanged(String input) {
        refreshState();
    }

    @Override
    public void onGetVerificationClick() {
        // The number is checked locally before any SMS request, so an invalid number only shows an
        // error and sends nothing.
        if (!isPhoneValid()) {
            showError(getString(R.string.me_error_wrong_tel));
            return;
        }

        presenter.requestSmsCode(this, ilPhone.getInput());
    }

    @Override
    public void onVerificationInputChanged(String input) {
        refreshState();
    }

    /**
     * 根据当前输入框的输入状态，设置{@link LoginLayout}状态
     */
    private void refreshState() {
        //隐藏错误提示
        clearError();
        //判断手机号是否填写并且有效
        if (isPhoneValid()) {
            //判断验证码是否有填写
            if (hasVerificationInput()) {
                // The login control is only put into this state when the phone passes
                // RegexUtils.isMobileNumber and the code field is not empty; every other
                // combination disables it.
                loginLayout.hideLogining();
            } else {
                loginLayout.setPrepareLoginDisabled();
            }
        } else {
            loginLayout.setPrepareLoginDisabled();
        }
    }

    /**
     * 当前手机号输入框是否有填写并且有效
     *
     * @return 是否有效
     */
    private boolean isPhoneValid() {
        String phone = ilPhone.getInput();
        if (TextUtils.isEmpty(phone)) return false;
        // Empty input is rejected first, so the regex check only ever sees a non-empty string.
        return RegexUtils.isMobileNumber(phone);
    }

    /**
     * 验证码输入框是否有填写
     *
     * @return 是否填写
     */
    private boolean hasVerificationInput() {
        return !TextUtils.isEmpty(verificationInputLayout.getInput());
    }

    private void clearError() {
        tvErrorInfo.setText(null);
    }

    private void showError(String message) {
        tvErrorInfo.setText(message);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both login paths hide the keyboard and check the agreement through checkAgreement before
        // they reach the presenter.
        if (id == R.id.loginLayout) {//使用手机号登录
            //验证是否同意了隐私协议
            if (!checkAgreement()) {
                return;
            }

            //发送登录请求
            submitLogin();
        } else if (id == R.id.imgLoginWithWeChat) {//微信登录
            //同上
            if (!checkAgreement()) {
                return;
            }

            presenter.loginWithWeChat();
        } else if (id == R.id.imgAgree) {
            //选中政策
            toggleAgreement();
        }
    }

    /**
     * 提交账号登录校验
     */
    private void submitLogin() {
        //屏蔽输入
        ilPhone.setInputEnable(false);
        // Inputs stay locked until onLoginFailed re-enables them or onLoginSuccess closes the
        // screen.
        verificationInputLayout.setInputEnable(false);

        loginLayout.showLogining();

        presenter.login(this, ilPhone.getInput(), verificationInputLayout.getInput());
    }

    private boolean checkAgreement() {
        //验证是否同意了隐私协议
        SoftKeyboardHelper.hideKeyboard(this);
        ImageView imgAgree = (ImageView) findViewById(R.id.imgAgree);
        // Without agreement, the tips view is shown and the caller stops; toggleAgreement hides it
        // again once the icon is ticked.
        boolean agree = (boolean) imgAgree.getTag();
        if (!agree) {
            findViewById(R.id.tipsView).setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    @Override
    public void onSmsCodeSent() {
        // The countdown starts only after the presenter confirms sending, not when the button is
        // tapped.
        verificationInputLayout.startCountdown();
    }

    @Override
    public void onLoginSuccess() {
        //发送登陆状态改变过的broadcast
        Intent intent = new Intent("login_status_changed");
        // Other screens listening locally for "login_status_changed" learn of the new login before
        // this page navigates away.
        LocalBroadcastManager.getInstance(AppContext.getApplication()).sendBroadcast(intent);

        loginLayout.hideLogining();

        //根据是否有携带route，跳转。没有就进主页面
        if (getIntent().getExtras() == null || TextUtils.isEmpty(getIntent().getExtras().getString("route"))) {
            //去主页
            ARouter.getInstance().build("/app/main").greenChannel().navigation();
        } else {
            //进入其他页面
            Bundle bundle = getIntent().getExtras();
            // The whole bundle from LoginInterceptor is passed on, so the target page gets its
            // original extras along with "route".
            ARouter.getInstance().build(bundle.getString("route")).with(bundle).navigation();
        }
        // The login page closes on both paths, so Back does not return to it after a successful
        // login.
        finish();
    }

    @Override
    public void onLoginFailed() {
        loginLayout.hideLogining();

        // Undoes the lock from submitLogin so the user can correct the number or code and try
        // again.
        verificationInputLayout.setInputEnable(true);
        ilPhone.setInputEnable(true);
    }

    @Override
    public void onWeChatNotInstalled() {
        showToast(getString(R.string.me_login_no_wechat));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //处理wx回调
        String wxCode = intent.getStringExtra("wxCode");
        if (TextUtils.isEmpty(wxCode)) {
            return;
        }

        presenter.handleWeChatCode(wxCode);
    }

    /**
     * Replaces the look and tap action of a URLSpan from the policy text. Links show in the theme
     * colour without an underline, and only http and https addresses open in the in-app web page.
     */
    private class MyClickableSpan extends ClickableSpan {
        private URLSpan span;

        MyClickableSpan(URLSpan span) {
            this.span = span;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            //设置颜色并取消下划线
            ds.setColor(ContextCompat.getColor(getApplicationContext(), R.color.theme_color));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            String url = span.getURL();
            if (URLUtil.isNetworkUrl(url)) {
                //拦截
                //弹出网页
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                ARouter.getInstance().build("/base/web").with(bundle).navigation();
            }
        }
    }

    private void applyLinkSpan(SpannableStringBuilder strBuilder, URLSpan urlSpan) {
        int start = strBuilder.getSpanStart(urlSpan);
        int end = strBuilder.getSpanEnd(urlSpan);
        int flags = strBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new MyClickableSpan(urlSpan);
        // The new span uses the URLSpan's own start, end and flags, so it covers exactly the
        // linked text; the URLSpan itself is left on the text.
        strBuilder.setSpan(clickableSpan, start, end, flags);
    }

    private CharSequence convertLinks(Spanned text) {
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(text);
        // Every link found in the parsed HTML gets one MyClickableSpan; text with no links is
        // returned with its content unchanged.
        URLSpan[] urlSpans = strBuilder.getSpans(0, text.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            applyLinkSpan(strBuilder, urlSpan);
        }
        return strBuilder;
    }

    private void toggleAgreement() {
        //获取当前的状态
        final ImageView imgAgree = (ImageView) findViewById(R.id.imgAgree);
        boolean agree = (boolean) imgAgree.getTag();
        if (agree) {
            //当前同意状态，改为不同意
            imgAgree.setImageResource(R.mipmap.base_disagree);
            imgAgree.setTag(false);
        } else {
            //目前是不同意，改成同意
            imgAgree.setImageResource(R.mipmap.base_agree);
            // Ticking the box also hides the tip that checkAgreement showed; unticking does not
            // bring the tip back until the next login attempt.
            findViewById(R.id.tipsView).setVisibility(View.INVISIBLE);
            imgAgree.setTag(true);
        }
    }
}
