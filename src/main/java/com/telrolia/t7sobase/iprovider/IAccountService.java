/*
 * ARouter provider contract for the current user's account: login, verification and WeChat-login
 * state, user info as JSON, and logout.
 */
package com.telrolia.t7sobase.iprovider;

import com.alibaba.android.arouter.facade.template.IProvider;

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
   * 当前用户信息的 JSON：tel、token、nickName、icon
   */
  String getUserInfo();

  /**
   * 是否微信登录
   */
  boolean isWeChatLogin();

  /**
   * 是否可绑定手机号的账号（微信登录）：我的页面显示手机号一栏，不可改昵称
   */
  boolean isTelAccount();

  /**
   * 登出当前登录用户
   */
  void logout();
}
