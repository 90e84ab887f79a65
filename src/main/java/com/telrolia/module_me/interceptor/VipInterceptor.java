/*
 * ARouter interceptor that blocks navigation to pages flagged needVip unless the account service
 * reports a verified account. It reads the flag from the postcard extras and fetches the account
 * service by route. When the check fails, it opens the login page with the same extras plus the
 * blocked path, then interrupts the original navigation. Pages without the flag pass straight
 * through.
 */
package com.telrolia.module_me.interceptor;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.t7sobase.iprovider.IAccountService;

/**
 * Description:ARouter页面拦截器，needVip 的页面需要已审核（绑定了手机号）的账号
 */
@Interceptor(name = "vip", priority = 10)
public class VipInterceptor implements IInterceptor {
    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        Bundle bundle = postcard.getExtras();
        // needVip arrives as a boolean from the menu or as the string "true" from a push.
        boolean needVip = bundle.getBoolean("needVip", false)
                || "true".equals(String.valueOf(bundle.get("needVip")));
        if (needVip) {
            IAccountService accountService = (IAccountService) ARouter.getInstance().build("/me/accountservice").navigation();
            if (accountService == null || !accountService.isVerified()) {
                bundle.putString("route", postcard.getPath());
                ARouter.getInstance().build("/me/login")
                        .with(bundle)
                        .greenChannel()
                        .navigation();
                callback.onInterrupt(null);
                return;
            }
        }
        callback.onContinue(postcard);
    }

    @Override
    public void init(Context context) {

    }
}
