package com.telrolia.t7sobase.presenter;

/**
 * Presenter 基类，定义基础方法
 */
public interface BasePresenter {

  /**
   * 当view被卸载后清除关联的资源
   */
  void detachView();
}
