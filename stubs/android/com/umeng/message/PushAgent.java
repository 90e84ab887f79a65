/*
 * Stand-in for the Umeng push SDK's PushAgent (a push service that can't be had here). Registering
 * gives a generated device token; alias is kept per type; a notification that a test delivers
 * through getNotificationClickHandler() reaches the handler that the app set; tags are kept by
 * getTagManager().
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.tag.TagManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private final Map<String, String> aliases = new HashMap<>();
    private String registrationId;
    private UmengNotificationClickHandler notificationClickHandler;
    private UmengMessageHandler messageHandler;
    private final TagManager tagManager = new TagManager();

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    public void setDisplayNotificationNumber(int number) {
    }

    public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
    }

    /**
     * 生成设备 token，主线程回调 onSuccess
     */
    public void register(final IUmengRegisterCallback callback) {
        if (registrationId == null) {
            registrationId = (UUID.randomUUID().toString() + UUID.randomUUID().toString())
                    .replace("-", "").substring(0, 44);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(registrationId);
            }
        });
    }

    public String getRegistrationId() {
        return registrationId == null ? "" : registrationId;
    }

    public void setAlias(String alias, String type, UTrack.ICallBack callBack) {
        synchronized (aliases) {
            aliases.put(type, alias);
        }
        callBack.onMessage(true, "");
    }

    public String getAlias(String type) {
        synchronized (aliases) {
            return aliases.get(type);
        }
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public TagManager getTagManager() {
        return tagManager;
    }
}
