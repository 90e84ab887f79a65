/*
 * Provides account state to other modules through the ARouter path /me/accountservice, reading
 * everything from SpUtils preferences that the login flows fill in. Two kinds of login are tracked
 * by separate flags. A phone login keeps its user record as JSON under the phone number itself as
 * key, while a WeChat login keeps its phone, token and profile under fixed keys. getUserInfo turns
 * whichever kind is active into a JSON string with tel, token, nickName and icon, and logout
 * resets the keys both paths read. init has to run first, since every other method uses the
 * Context it stores.
 */
package com.telrolia.module_me.serviceimpl;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrolia.module_me.R;
import com.telrolia.module_me.api.bean.Login;
import com.telrolia.module_me.api.bean.WeChatUserInfo;
import com.telrolia.t7sobase.iprovider.IAccountService;
import com.telrolia.util.SpUtils;

import org.json.JSONObject;

import java.lang.reflect.Type;

@Route(path = "/me/accountservice")
public class AccountServiceImpl implements IAccountService {

    /**
     * Set only by init and passed to every SpUtils read and write in this class.
     */
    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public String getUserInfo() {
        // Built up key by key, and any exception is swallowed below, so the caller gets only the
        // keys added before the failure: with no stored phone record, Gson yields null,
        // getAccesstoken throws, and the result holds just tel.
        JSONObject jsonObject = new JSONObject();
        try {
            boolean is_wechat_login = isWeChatLogin();
            if (is_wechat_login) {
                String tel = SpUtils.get(context, "me_wechat_tel", "") + "";
                jsonObject.put("tel", tel);
                String token = SpUtils.get(context,"me_token","") + "";
                jsonObject.put("token",token);

                // Defaults to "{}" so a missing profile parses to an empty WeChatUserInfo instead
                // of null.
                String userinfo = SpUtils.get(context, "me_wechat_userinfo", "{}") + "";
                Gson gson = new Gson();
                Type type = new TypeToken<WeChatUserInfo>() {
                }.getType();
                WeChatUserInfo wechatUserInfo = gson.fromJson(userinfo, type);
                jsonObject.put("nickName", wechatUserInfo.getNickname());
                jsonObject.put("icon", wechatUserInfo.getHeadimgurl());
            } else {
                String tel = SpUtils.get(context, "me_tel", "") + "";
                jsonObject.put("tel",tel);

                Gson gson = new Gson();
                // The phone-login record is stored with the phone number as its preference key.
                String localUser = SpUtils.get(context,tel,"") + "";
                Login.DataBean login = gson.fromJson(localUser, Login.DataBean.class);

                jsonObject.put("token",login.getAccesstoken());
                // Falls back to the default nickname resource when the stored nickname is null or
                // empty.
                String nickName = TextUtils.isEmpty(login.getNickname()) ? context.getResources().getString(R.string.me_user_nickname_default) : login.getNickname();
                jsonObject.put("nickName",nickName);

                jsonObject.put("icon","");
            }
        } catch (Exception ignored) {

        }
        return jsonObject.toString();
    }

    @Override
    public boolean isLogin() {
        boolean isLogin = (boolean) SpUtils.get(context, "me_isLogin", false);
        boolean is_wechat_login = (boolean) SpUtils.get(context, "me_is_wechat_login", false);
        // Either flag counts as logged in, which is why logout clears both.
        return isLogin || is_wechat_login;
    }

    /**
     * 已登录且有手机号（手机号登录或微信登录后绑定了手机号）
     */
    @Override
    public boolean isVerified() {
        // Reads the phone key that matches the active login kind, so a WeChat user counts as
        // verified only after a phone has been bound and saved under me_wechat_tel.
        String tel = SpUtils.get(context, isWeChatLogin() ? "me_wechat_tel" : "me_tel", "") + "";
        return isLogin() && !TextUtils.isEmpty(tel);
    }

    @Override
    public void logout() {
        // Read before clearing, because this phone number is the key of the stored user record
        // removed next.
        String tel = SpUtils.get(context, "me_tel", "") + "";
        //清除本地保存的用户信息
        SpUtils.put(context, tel, "");
        //清除是否登录标志位
        SpUtils.put(context, "me_isLogin", false);
        //清除微信登录状态标志位
        SpUtils.put(context, "me_is_wechat_login", false);
        //清除本地绑定的手机号
        SpUtils.put(context, "me_wechat_tel", "");
        //清除微信用户信息
        SpUtils.put(context, "me_wechat_userinfo", "");
        //清除微信登录相关ID
        SpUtils.put(context, "me_wechat_union_id", "");
        SpUtils.put(context, "me_wechat_open_id", "");
        //清除token
        SpUtils.put(context, "me_token", "");
    }

    @Override
    public boolean isWeChatLogin() {
        return (boolean) SpUtils.get(context, "me_is_wechat_login", false);
    }

    @Override
    public boolean isTelAccount() {
        return isWeChatLogin();
    }
}
