/*
 * Application class that only runs BaseApplication's startup and adds nothing.
 */
package com.telrolia.module_weather.debug;

import com.telrolia.t7sobase.base.BaseApplication;

/**
 * 气象气候单独运行的Application
 */
public class DebugApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
