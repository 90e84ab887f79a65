package com.telrolia.t7sobase.iprovider;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Extends ARouter's IProvider so implementations can be looked up as providers.
 */
public interface IAccountService extends IProvider {
  /**
   * 判断用户登录状态
   */
  boolean isLogin();

  /**
   * 判断用户审核状态
   */
  boolean isVerified();

  /**
   * 获取用户名
   */
  String getUserName();

  /**
   * 登出当前登录用户
   */
  void logout();
}
