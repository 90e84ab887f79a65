/*
 * Checks ARouter navigations for a "needLogin" extra and redirects to the login page when no one
 * is signed in. The flag counts whether it is stored as a boolean or as the text "true". When
 * login is needed and IAccountService is missing or isLogin returns false, the requested path is
 * saved under "route" and the original navigation is interrupted. In every other case the postcard
 * continues unchanged.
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
 * Description:ARouter页面拦截器
 */
@Interceptor(name = "login", priority = 5)
public class LoginInterceptor implements IInterceptor {
    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // If getExtras returns null, both reads below throw and are caught, which leaves needLogin
        // false and needLoginText empty, so the navigation continues.
        Bundle bundle = postcard.getExtras();
        boolean needLogin = false;
        try {
            needLogin = bundle.getBoolean("needLogin", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String needLoginText = "";
        try {
            // A key stored as a boolean is not a String, so this read returns the "" default;
            // together with the boolean read, either kind of flag is accepted.
            needLoginText = bundle.getString("needLogin", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (needLogin || needLoginText.equals("true")) {
            // LoginActivity reads "route" after a successful login to open the page that was first
            // requested.
            bundle.putString("route", postcard.getPath());
            IAccountService accountService = (IAccountService) ARouter.getInstance().build("/me/accountservice").navigation();
            if (accountService == null) {
                // greenChannel skips interceptors so the login route is not intercepted again; the
                // callback is interrupted, so the requested page does not open.
                ARouter.getInstance().build("/me/login")
                        .with(bundle)
                        .greenChannel()
                        .navigation();
                callback.onInterrupt(null);
                return;
            }
            // With a service present, only its isLogin result decides; a true result falls through
            // to onContinue.
            boolean hasAccount = accountService.isLogin();
            if (!hasAccount) {
                ARouter.getInstance().build("/me/login")
                        .with(bundle)
                        .greenChannel()
                        .navigation();
                callback.onInterrupt(null);
                return;
            }
        }

        // Reached when login is not required or the user is already signed in.
        callback.onContinue(postcard);
    }

    @Override
    public void init(Context context) {

    }
}
