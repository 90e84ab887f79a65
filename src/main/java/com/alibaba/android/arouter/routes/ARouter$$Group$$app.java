/*
 * Registers the "app" route group with ARouter: loadInto fills the given path-keyed map with one
 * activity and one provider, and each entry's key equals the path passed to RouteMeta.build.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.telrolia.t7so.MainActivity;
import com.telrolia.t7so.provider.ConfigProvider;

import java.util.Map;

public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/app/main", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/app/main", "app", null, -1, -2147483648));
    atlas.put("/app/config", RouteMeta.build(RouteType.PROVIDER, ConfigProvider.class, "/app/config", "app", null, -1, -2147483648));
  }
}
