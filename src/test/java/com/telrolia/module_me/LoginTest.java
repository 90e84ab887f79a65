/*
 * Runs the Me module's account flows under Robolectric: SMS login started from a menu item that
 * needs login, WeChat login through the SDK's callback activity, nickname editing, phone binding
 * for a WeChat account, and the password input mask. Each test reaches the screens as a user would
 * and builds every started activity from the intent that nextActivity captures. A local receiver
 * counts login-status broadcasts so each flow can assert that exactly one was sent. Account state
 * is read back through the account service, looked up by its route.
 */
package com.telrolia.module_me;

import static com.telrolia.module_me.MeTests.app;
import static com.telrolia.module_me.MeTests.nextActivity;
import static com.telrolia.module_me.MeTests.row;
import static com.telrolia.module_me.MeTests.smsCode;
import static com.telrolia.module_me.MeTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.telrolia.module_me.login.LoginActivity;
import com.telrolia.module_me.user.name.UserActivity;
import com.telrolia.module_me.user.telbind.TelBindActivity;
import com.telrolia.module_me.weathertips.WeatherTipsActivity;
import com.telrolia.module_me.widget.layout.InputLayout;
import com.telrolia.t7so.Backend;
import com.telrolia.t7so.MainActivity;
import com.telrolia.t7so.wxapi.WXEntryActivity;
import com.telrolia.t7sobase.iprovider.IAccountService;
import com.telrolia.util.SpUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.message.PushAgent;

import com.alibaba.android.arouter.launcher.ARouter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * An array so the anonymous receiver can increment it; each test instance starts from zero.
     */
    private final int[] broadcasts = {0};

    @Before
    public void countBroadcasts() throws Exception {
        Backend.start();
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts[0]++;
            }
        }, new IntentFilter("login_status_changed"));
    }

    private static IAccountService account() {
        // The service is looked up by its ARouter path and cast. The login checks go through it
        // rather than through the views.
        return (IAccountService) ARouter.getInstance().build("/me/accountservice").navigation();
    }

    /**
     * The layout id names an InputLayout container; the text goes into the EditText inside it.
     */
    private static void type(Activity activity, int layout, String text) {
        ((EditText) activity.findViewById(layout).findViewById(R.id.etInput)).setText(text);
    }

    /**
     * Returns a six-digit code that is certain to be wrong: 000000, unless the real code is
     * 000000, in which case 111111.
     */
    private static String otherThan(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }

    @Test
    public void smsLoginFromANeedLoginItemGoesOnToTheItem() throws Exception {
        String tel = "13800138000";
        // A tag set before login. A single tag remaining afterwards shows that login replaced the
        // old tags.
        PushAgent.getInstance(app()).getTagManager().addTags((ok, r) -> { }, "OldTag");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
        MeFragment me = MeTabTest.openMeTab(main);
        RecyclerView menu = me.getView().findViewById(R.id.recMenu);
        Backend.waitUntil(() -> row(menu, "天气提醒") != null);
        row(menu, "天气提醒").performClick();
        Intent toLogin = nextActivity();
        // The menu item needs login, so the click opens the login screen and keeps the item's
        // route in the intent for use after login.
        assertEquals("/me/weathertips", toLogin.getStringExtra("route"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        View loginButton = login.findViewById(R.id.loginLayout);
        type(login, R.id.ilPhone, "1380013800");
        // With a 10-digit phone the button stays disabled. An 11-digit phone enables it even
        // though the code has one digit, so the code's length is not what enables it.
        type(login, R.id.verificationInputLayout, "1");
        assertFalse(loginButton.isEnabled());
        type(login, R.id.ilPhone, tel);
        assertTrue(loginButton.isEnabled());

        login.findViewById(R.id.tvVerificationGet).performClick();
        // The countdown label shows that the request went through before the issued code is read.
        Backend.waitUntil(() -> text(login.getWindow().getDecorView(), R.id.tvVerificationGet).equals("60秒后重发"));
        String code = smsCode(tel);
        login.findViewById(R.id.imgAgree).performClick();
        type(login, R.id.verificationInputLayout, otherThan(code));
        loginButton.performClick();
        // A wrong code must leave the account logged out.
        Backend.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(account().isLogin());

        type(login, R.id.verificationInputLayout, code);
        loginButton.performClick();
        Intent next = nextActivity();
        // With the right code, login goes on to the saved route's activity instead of returning,
        // and finishes itself.
        assertEquals(WeatherTipsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(1, broadcasts[0]);
        JSONObject user = new JSONObject(account().getUserInfo());
        assertEquals(tel, user.getString("tel"));
        assertFalse(user.getString("token").isEmpty());
        final List<String> tags = new ArrayList<>();
        // Tags are re-read until the night-state tag appears, because the tag update follows login
        // without blocking. After that it must be the only tag.
        Backend.waitUntil(() -> {
            tags.clear();
            PushAgent.getInstance(app()).getTagManager().getTags((ok, list) -> tags.addAll(list));
            return tags.contains("NightState-False");
        });
        assertEquals(1, tags.size());

        // Pausing and resuming the main activity makes the Me tab refresh its header from the new
        // login.
        main.pause().resume();
        assertEquals(app().getString(R.string.me_user_nickname_default), text(me.getView(), R.id.tvName));
        assertEquals(View.VISIBLE, me.getView().findViewById(R.id.imgEditName).getVisibility());
    }

    @Test
    public void weChatLoginThroughTheCallbackActivity() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.imgAgree).performClick();
        login.findViewById(R.id.imgLoginWithWeChat).performClick();
        // Without the app installed, the button only shows a toast.
        assertEquals(app().getString(R.string.me_login_no_wechat), ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        // Installing a package with the app's name makes the login screen hand off to it.
        shadowOf(app().getPackageManager()).installPackage(weChat);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        controller.get().findViewById(R.id.imgAgree).performClick();
        controller.get().findViewById(R.id.imgLoginWithWeChat).performClick();
        assertEquals("com.tencent.mm", nextActivity().getComponent().getPackageName());

        // WeChat answers the app's callback activity with the SDK's message and its token
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-auth-code";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = bundle;
        MMessageActV2.send(app(), args);
        // The intent the SDK sent is captured and given the token under wx_token_key before the
        // entry activity is built from it.
        Intent answer = nextActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        Intent toLogin = nextActivity();
        // The entry activity passes the auth code on to the login screen as wxCode.
        assertEquals("wx-auth-code", toLogin.getStringExtra("wxCode"));

        // newIntent delivers the code to the login activity that is already open, which then opens
        // the main screen.
        controller.newIntent(toLogin);
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(account().isWeChatLogin());
        // Both flags hold after a WeChat login.
        assertTrue(account().isTelAccount());
        JSONObject user = new JSONObject(account().getUserInfo());
        assertTrue(user.getString("nickName").startsWith("微信用户"));
        assertFalse(user.getString("token").isEmpty());
        assertEquals(1, broadcasts[0]);
    }

    @Test
    public void nicknameIsSavedOnTheStandInAndShownInTheHeader() throws Exception {
        MeTests.phoneAccount("13700001111");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
        MeFragment me = MeTabTest.openMeTab(main);
        me.getView().findViewById(R.id.llName).performClick();
        Intent toUser = nextActivity();
        assertEquals(UserActivity.class.getName(), toUser.getComponent().getClassName());

        UserActivity user = Robolectric.buildActivity(UserActivity.class, toUser).setup().get();
        assertEquals("13700001111", text(user.getWindow().getDecorView(), R.id.tvTel));
        EditText name = user.findViewById(R.id.etNickName);
        name.setText("");
        // An empty nickname disables saving.
        assertFalse(user.findViewById(R.id.tvSave).isEnabled());
        name.setText("小明");
        assertTrue(user.findViewById(R.id.tvSave).isEnabled());
        user.findViewById(R.id.tvSave).performClick();
        Backend.waitUntil(user::isFinishing);
        assertEquals(app().getString(R.string.me_user_save_success), ShadowToast.getTextOfLatestToast());

        main.pause().resume();
        assertEquals("小明", text(me.getView(), R.id.tvName));
        // Marking the app logged out locally and logging in again through the API shows that the
        // nickname was stored behind the API, not only in local preferences.
        SpUtils.put(app(), "me_isLogin", false);
        assertEquals("小明", new JSONObject(MeTests.post("/api/v2/passport/userlogin",
                "{\"tel\":\"13700001111\",\"code\":\"" + loginCode("13700001111") + "\"}").get("data").toString()).getString("nickname"));
    }

    @Test
    public void passwordInputLayoutMasksItsText() {
        // The value 2 for the inputType attribute must give the inner EditText a password
        // transformation.
        InputLayout password = new InputLayout(app(), Robolectric.buildAttributeSet().addAttribute(R.attr.inputType, "2").build());
        EditText input = password.findViewById(R.id.etInput);
        assertTrue(input.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    /**
     * Requests a code for tel through the API and returns the code that was issued.
     */
    private static String loginCode(String tel) throws Exception {
        MeTests.post("/api/v2/passport/smscode", "{\"tel\":\"" + tel + "\"}");
        return smsCode(tel);
    }

    @Test
    public void weChatAccountBindsAPhone() throws Exception {
        String tel = "13600002222";
        MeTests.weChatAccount("uBind");
        // The token before binding; binding must replace it.
        String oldToken = String.valueOf(SpUtils.get(app(), "me_token", ""));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
        MeFragment me = MeTabTest.openMeTab(main);
        assertEquals("微信小王", text(me.getView(), R.id.tvName));
        // An unbound WeChat account shows a bind prompt where the phone number would be.
        assertEquals("绑定手机号", text(me.getView(), R.id.tvTel));
        me.getView().findViewById(R.id.llTel).performClick();
        Intent toBind = nextActivity();
        assertEquals(TelBindActivity.class.getName(), toBind.getComponent().getClassName());

        TelBindActivity bind = Robolectric.buildActivity(TelBindActivity.class, toBind).setup().get();
        type(bind, R.id.ilPhone, tel);
        bind.findViewById(R.id.tvVerificationGet).performClick();
        Backend.waitUntil(() -> text(bind.getWindow().getDecorView(), R.id.tvVerificationGet).equals("60秒后重发"));
        String code = smsCode(tel);
        type(bind, R.id.verificationInputLayout, otherThan(code));
        bind.findViewById(R.id.tvBind).performClick();
        // A wrong code produces the bind-failed toast.
        Backend.waitUntil(() -> app().getString(R.string.me_bind_failed).equals(ShadowToast.getTextOfLatestToast()));

        type(bind, R.id.verificationInputLayout, code);
        bind.findViewById(R.id.tvBind).performClick();
        Backend.waitUntil(bind::isFinishing);
        assertEquals(app().getString(R.string.me_bind_success), ShadowToast.getTextOfLatestToast());
        // Binding stores the phone, issues a new token and sends one login-status broadcast.
        assertEquals(tel, SpUtils.get(app(), "me_wechat_tel", ""));
        assertFalse(oldToken.equals(SpUtils.get(app(), "me_token", "")));
        assertEquals(1, broadcasts[0]);
        main.pause().resume();
        // The header masks the middle four digits, keeping the first three and the last four.
        assertEquals("136****2222", text(me.getView(), R.id.tvTel));
    }
}
