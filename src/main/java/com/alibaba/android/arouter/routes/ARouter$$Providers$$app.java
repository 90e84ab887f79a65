/*
 * Maps the interface name IConfigProvider to a provider route for ConfigProvider at "/app/config",
 * so a lookup by interface type finds the implementation without knowing its path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.telrolia.t7so.provider.ConfigProvider;

import java.util.Map;

public class ARouter$$Providers$$app implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The key is the interface's fully qualified name as a plain string, so it stays correct only
    // while that interface keeps this name and package.
    providers.put("com.telrolia.t7sobase.iprovider.IConfigProvider", RouteMeta.build(RouteType.PROVIDER, ConfigProvider.class, "/app/config", "app", null, -1, -2147483648));
  }
}
