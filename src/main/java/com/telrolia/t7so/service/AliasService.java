/*
 * IntentService that works on a worker thread. It looks up the account service through ARouter,
 * takes the tel field from its JSON user info, and registers that number as a Umeng push alias of
 * type t7so.
 */
package com.telrolia.t7so.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.t7sobase.iprovider.IAccountService;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import org.json.JSONObject;

/**
 * 绑定手机号和推送之间的关系
 */
public class AliasService extends IntentService {

    /**
     * @param name Used to name the worker thread, important only for debugging.
     */
    public AliasService(String name) {
        super(name);
    }

    /**
     * This no-argument constructor lets Android create the service from the Intent that PushHelper
     * sends.
     */
    public AliasService() {
        super("AliasService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        setPushAlias();
    }

    /**
     * 设置推送的别名
     */
    private void setPushAlias() {
        PushAgent instance = PushAgent.getInstance(this);
        IAccountService iAccountService = (IAccountService) ARouter.getInstance().build("/me/accountservice").navigation();
        // If there is no account provider or no parsed phone number, the alias is simply not set.
        if (iAccountService == null) {
            return;
        }
        String account = iAccountService.getUserInfo();
        String tel = extractTel(account);
        if (TextUtils.isEmpty(tel)) {
            return;
        }
        instance.setAlias(tel, "t7so", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
            }
        });
    }

    private String extractTel(String account) {
        try {
            JSONObject jsonObject = new JSONObject(account);
            // optString gives an empty string when tel is missing. Any exception while parsing
            // also ends in an empty string. Either way setPushAlias stops.
            return jsonObject.optString("tel");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
