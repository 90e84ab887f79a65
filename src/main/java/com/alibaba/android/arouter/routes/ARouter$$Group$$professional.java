/*
 * Fills the routing table for the "professional" group: loadInto adds one entry, keyed by path,
 * that describes a fragment route.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.telrolia.module_professional.entry.ProfessionalFragment;

import java.util.Map;

public class ARouter$$Group$$professional implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key repeats the path given to RouteMeta.build, and the group name matches the key
    // used in ARouter$$Root$$module_professional.
    atlas.put("/professional/entry", RouteMeta.build(RouteType.FRAGMENT, ProfessionalFragment.class, "/professional/entry", "professional", null, -1, -2147483648));
  }
}
