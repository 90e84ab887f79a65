/*
 * On start, sets up AppContext and the router, then records the most recently created or resumed
 * activity in a static weak reference. Creation and resume overwrite it. Destruction clears it
 * only when the destroyed activity is the one held, so destroying a background activity keeps the
 * current top.
 */
package com.telrolia.t7sobase.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.t7sobase.init.AppContext;

import java.lang.ref.WeakReference;

/**
 * Application 基类：初始化 AppContext 与 ARouter，记录最上层的 Activity
 */
public class BaseApplication extends Application {

    /**
     * Weak, so the record never keeps an activity alive; it starts as an empty reference, so get()
     * can always be called and simply returns null.
     */
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        ARouter.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Compares identity, so another activity's destruction leaves the current top in
                // place.
                if (topActivity.get() == activity) {
                    topActivity = new WeakReference<>(null);
                }
            }
        });
    }

    /**
     * 当前最上层的 Activity，没有时为 null
     */
    public static Activity getTopActivity() {
        // Null before any activity is created, after the held one is destroyed, or once it is
        // garbage collected.
        return topActivity.get();
    }
}
