package com.telrolia.t7sobase.iprovider;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter provider; callers get the saved app config JSON through getConfigJson().
 */
public interface IConfigProvider extends IProvider {
  String getConfigJson();
}
