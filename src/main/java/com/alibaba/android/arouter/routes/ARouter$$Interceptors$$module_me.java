/*
 * Registers the me module's interceptors keyed by priority, LoginInterceptor at 5 and
 * VipInterceptor at 10; ARouter runs lower priorities first, so the login check precedes the VIP
 * check.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.telrolia.module_me.interceptor.LoginInterceptor;
import com.telrolia.module_me.interceptor.VipInterceptor;

import java.util.Map;

public class ARouter$$Interceptors$$module_me implements IInterceptorGroup {
  @Override
  public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
    interceptors.put(5, LoginInterceptor.class);
    interceptors.put(10, VipInterceptor.class);
  }
}
