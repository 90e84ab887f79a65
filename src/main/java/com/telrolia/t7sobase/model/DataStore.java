/*
 * Base model for presenters: load and save pass the key and value straight to SpUtils, and release
 * is an empty hook that subclasses override.
 */
package com.telrolia.t7sobase.model;

import android.content.Context;

import com.telrolia.util.SpUtils;

/**
 * 数据存储类
 */
public class DataStore {

  public Object load(Context context, String key, Object defaultValue) {
    return SpUtils.get(context, key, defaultValue);
  }

  public void save(Context context, String key, Object value) {
    SpUtils.put(context, key, value);
  }

  /**
   * 清除资源，release会在Presenter的detachView时被自动调用，所以重写此方法用于清理缓存等
   */
  public void release() {

  }
}
