/*
 * Application class that runs the base startup, then initialises Stetho with its default settings.
 */
package com.telrolia.module_professional.debug;

import com.facebook.stetho.Stetho;
import com.telrolia.t7sobase.base.BaseApplication;

public class DebugApplication extends BaseApplication {
  @Override public void onCreate() {
    super.onCreate();
    Stetho.initializeWithDefaults(this);
  }
}
