/*
 * Registers the "topic" group: the TopicFragment entry point plus three publishing activities,
 * each put into the supplied map under its own path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.telrolia.topic.TopicFragment;
import com.telrolia.topic.publish.PublishActivity;
import com.telrolia.topic.publish.mypublish.MyPublishActivity;
import com.telrolia.topic.publish.trans.PublishTransActivity;

import java.util.Map;

public class ARouter$$Group$$topic implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // For a FRAGMENT route, ARouter returns a fragment instance for the caller to attach rather
    // than starting an activity.
    atlas.put("/topic/entry", RouteMeta.build(RouteType.FRAGMENT, TopicFragment.class, "/topic/entry", "topic", null, -1, -2147483648));
    atlas.put("/topic/mypublish", RouteMeta.build(RouteType.ACTIVITY, MyPublishActivity.class, "/topic/mypublish", "topic", null, -1, -2147483648));
    atlas.put("/topic/publish", RouteMeta.build(RouteType.ACTIVITY, PublishActivity.class, "/topic/publish", "topic", null, -1, -2147483648));
    // Key and path argument are both "/topic/trans"; changing one without the other leaves the
    // stored meta disagreeing with its key.
    atlas.put("/topic/trans", RouteMeta.build(RouteType.ACTIVITY, PublishTransActivity.class, "/topic/trans", "topic", null, -1, -2147483648));
  }
}
