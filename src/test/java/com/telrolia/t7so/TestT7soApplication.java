/*
 * Before the real onCreate runs, static state in the router and in FileProvider is wiped through
 * reflection. Robolectric builds a new Application for each test, while static fields live for the
 * whole JVM. The init flags are set back to false, so ARouter initializes again instead of
 * treating itself as already initialized.
 */
package com.telrolia.t7so;

import com.telrolia.t7so.app.T7soApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The app under Robolectric: hands ARouter the route classes from the class path (its dex scan finds
 * nothing on the JVM) and clears the router and FileProvider state that an earlier test's Application left behind,
 * then runs the real onCreate.
 */
public class TestT7soApplication extends T7soApplication {

    @Override
    public void onCreate() {
        try {
            ArouterJvm.registerRoutes(this);
            Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
            // Resetting hasInit on both ARouter classes and interceptorHasInit on the interceptor
            // service lets super.onCreate run the full router init again.
            setStatic("com.alibaba.android.arouter.launcher.ARouter", "hasInit");
            setStatic("com.alibaba.android.arouter.launcher._ARouter", "hasInit");
            setStatic("com.alibaba.android.arouter.core.InterceptorServiceImpl", "interceptorHasInit");
            // FileProvider keeps each authority's roots, which are this test's own folders
            Field roots = Class.forName("android.support.v4.content.FileProvider").getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (Exception e) {
            // Any reflection failure aborts setup instead of letting the test run on stale router
            // state.
            throw new IllegalStateException(e);
        }
        // The real onCreate runs last, on the state cleared above.
        super.onCreate();
    }

    private static void setStatic(String type, String name) throws Exception {
        Field field = Class.forName(type).getDeclaredField(name);
        field.setAccessible(true);
        // Always writes false, so it only suits boolean flags such as the three above.
        field.set(null, false);
    }
}
