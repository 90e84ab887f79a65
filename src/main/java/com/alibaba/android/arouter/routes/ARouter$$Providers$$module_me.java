/*
 * Maps the fully qualified name of IAccountService to AccountServiceImpl's meta, so a lookup by
 * that interface type resolves to the implementation registered at "/me/accountservice" in the
 * "me" group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.telrolia.module_me.serviceimpl.AccountServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$module_me implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.telrolia.t7sobase.iprovider.IAccountService", RouteMeta.build(RouteType.PROVIDER, AccountServiceImpl.class, "/me/accountservice", "me", null, -1, -2147483648));
  }
}
