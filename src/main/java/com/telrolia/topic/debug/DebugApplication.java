/*
 * Debug application that runs the base setup, then turns on Stetho's default inspection tools.
 */
package com.telrolia.topic.debug;

import com.facebook.stetho.Stetho;
import com.telrolia.t7sobase.base.BaseApplication;

public class DebugApplication extends BaseApplication {

  @Override
  public void onCreate() {
    super.onCreate();
    Stetho.initializeWithDefaults(this);
  }

}
