/*
 * Runs app-wide setup once at startup. It starts push registration, sends the image selector's
 * image loading through the base module's ImageLoader, and installs a global RxJava error handler.
 */
package com.telrolia.t7so.app;

import android.content.Context;
import android.widget.ImageView;

import com.telrolia.imgsel.ImageSelector;
import com.telrolia.imgsel.loader.ImageLoader;
import com.telrolia.t7so.push.PushHelper;
import com.telrolia.t7sobase.base.BaseApplication;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

public class T7soApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        //推送初始化
        PushHelper.initPush();
        // ImageSelector gets an adapter that passes each path and target view to the base module's
        // ImageLoader.
        ImageSelector.getInstance().setImageLoader(new ImageLoader() {
            @Override
            public void load(Context context, String imgPath, ImageView imgView) {
                com.telrolia.t7sobase.image.ImageLoader.with(context).load(imgPath).into(imgView);
            }
        });
        //并行请求都失败时（如未登录时的行程与关心的人），合并后的流已结束，后到的错误只打印，不让应用崩溃
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Any other error is rethrown wrapped in a RuntimeException, so real bugs still
                // crash the app as they would with no handler.
                if (!(throwable instanceof UndeliverableException)) {
                    throw new RuntimeException(throwable);
                }
                throwable.printStackTrace();
            }
        });
    }

}
