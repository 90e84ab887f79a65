/*
 * Application class that adds nothing to BaseApplication's start-up.
 */
package com.telrolia.module_me.debug;

import com.telrolia.t7sobase.base.BaseApplication;

/**
 * Description:调试用Application
 */
public class DebugApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
