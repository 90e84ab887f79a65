/*
 * Fills ARouter's path-keyed map with the "base" group's three activities and one fragment;
 * ARouter$$Root$$t7sobase points the group name "base" at this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.telrolia.t7sobase.record.RecordActivity;
import com.telrolia.t7sobase.video.VideoActivity;
import com.telrolia.t7sobase.web.T7soWebActivity;
import com.telrolia.t7sobase.web.T7soWebFragment;

import java.util.Map;

public class ARouter$$Group$$base implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // After the group, the arguments are parameter types (null, so none declared), priority -1 and
    // extra Integer.MIN_VALUE; every entry here passes these same values.
    atlas.put("/base/record", RouteMeta.build(RouteType.ACTIVITY, RecordActivity.class, "/base/record", "base", null, -1, -2147483648));
    atlas.put("/base/video", RouteMeta.build(RouteType.ACTIVITY, VideoActivity.class, "/base/video", "base", null, -1, -2147483648));
    atlas.put("/base/web", RouteMeta.build(RouteType.ACTIVITY, T7soWebActivity.class, "/base/web", "base", null, -1, -2147483648));
    atlas.put("/base/webcontainer", RouteMeta.build(RouteType.FRAGMENT, T7soWebFragment.class, "/base/webcontainer", "base", null, -1, -2147483648));
  }
}
