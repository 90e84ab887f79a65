/*
 * Sets up Umeng push with Huawei and Xiaomi channels and turns push extras into a navigation to
 * the /app/main route. initPush runs once from the Application. Each successful registration
 * starts AliasService to bind the user's phone number as an alias. A notification click passes the
 * message's extra map to openRouteFromParams. openRouteFromJson builds the same bundle from a JSON
 * string whose extra object holds the same keys.
 */
package com.telrolia.t7so.push;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.t7so.service.AliasService;
import com.telrolia.t7sobase.init.AppContext;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.json.JSONObject;

/**
 * 文件描述：推送
 * 1. 初始化推送
 * 2. 打开页面
 */
public class PushHelper {

    /**
     * 初始化推送
     */
    public static void initPush() {
        //获取消息推送代理示例
        PushAgent mPushAgent = PushAgent.getInstance(AppContext.getApplication());
        //最多显示通知的数量
        mPushAgent.setDisplayNotificationNumber(5);
        //设置免打扰时段
        mPushAgent.setNoDisturbMode(0, 0, 0, 0);
        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                //开启一个服务用来 关联手机号和推送
                Intent mIntent = new Intent(AppContext.getApplication(), AliasService.class);
                // The service starts on every successful registration, so the alias is set again
                // whenever register reports success.
                AppContext.getApplication().startService(mIntent);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e("TAG", "onFailure====" + s + "\ns1======" + s1);
            }
        });

        //华为推送配置
        HuaWeiRegister.register(AppContext.getApplication());
        //小米推送配置
        MiPushRegistar.register(AppContext.getApplication(), "MI_PUSH_APP_ID", "MI_PUSH_APP_KEY");

        //点击事件
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // Only custom-action clicks land here. The extra map carries route, title, url,
                // needVip and needLogin.
                openRouteFromParams(msg.extra);
            }
        });

        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                return super.getNotification(context, msg);
            }
        });
    }

    /**
     * 根据参数打开界面
     */
    public static void openRouteFromParams(Map<String, String> extra) {
        // With no extras or no route, the click opens nothing.
        if (extra == null) {
            return;
        }
        String route = extra.get("route");
        if (TextUtils.isEmpty(route)) {
            return;
        }

        // Every field goes to /app/main as a String. Absent keys are stored as null, because
        // Map.get returns null for them.
        Bundle bundle = new Bundle();
        bundle.putString("title", extra.get("title"));
        bundle.putString("url", extra.get("url"));
        bundle.putString("route", route);
        bundle.putString("needVip", extra.get("needVip"));
        bundle.putString("needLogin", extra.get("needLogin"));

        // greenChannel skips ARouter interceptors, so needVip and needLogin reach the target only
        // as raw strings.
        ARouter.getInstance().build("/app/main")
                .with(bundle)
                .greenChannel().navigation();

    }

    public static void openRouteFromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // If extra is absent, optJSONObject returns null and the next line throws
            // NullPointerException. The catch below turns that into a printed stack trace with no
            // navigation.
            JSONObject extra = jsonObject.optJSONObject("extra");

            String route = extra.optString("route");
            if (TextUtils.isEmpty(route)) {
                return;
            }

            Bundle bundle = new Bundle();
            // Unlike openRouteFromParams, missing keys become empty strings here because optString
            // never returns null.
            bundle.putString("title", extra.optString("title"));
            bundle.putString("url", extra.optString("url"));
            bundle.putString("route", route);
            bundle.putString("needVip", extra.optString("needVip"));
            bundle.putString("needLogin", extra.optString("needLogin"));

            ARouter.getInstance().build("/app/main")
                    .with(bundle)
                    .greenChannel().navigation();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
