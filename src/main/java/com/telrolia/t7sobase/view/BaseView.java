package com.telrolia.t7sobase.view;

/**
 * View 基类，定义基础方法
 */
public interface BaseView {

  /**
   * 显示吐司
   */
  void showToast(String msg);

  /**
   * 显示加载中
   */
  void showLoading();


  /**
   * 加载完成
   */
  void dismissLoading();

}
