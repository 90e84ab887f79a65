package com.telrolia.t7sobase.iprovider;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter provider; callers get the server address through getServerUrl().
 */
public interface IConfigProvider extends IProvider {
  String getServerUrl();
}
