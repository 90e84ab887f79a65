/*
 * Adds the "me" group's routes to ARouter's path-keyed map: seven activities, one fragment entry
 * point and the account service provider. Each key repeats the path given to RouteMeta.build, and
 * put replaces any earlier entry with an equal key, so paths must stay unique within the map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.telrolia.module_me.MeFragment;
import com.telrolia.module_me.about.AboutActivity;
import com.telrolia.module_me.citychoice.CityChoiceActivity;
import com.telrolia.module_me.citychoice.search.CitySearchActivity;
import com.telrolia.module_me.login.LoginActivity;
import com.telrolia.module_me.message.MessageActivity;
import com.telrolia.module_me.serviceimpl.AccountServiceImpl;
import com.telrolia.module_me.user.telbind.TelBindActivity;
import com.telrolia.module_me.weathertips.WeatherTipsActivity;

import java.util.Map;

public class ARouter$$Group$$me implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/me/about", RouteMeta.build(RouteType.ACTIVITY, AboutActivity.class, "/me/about", "me", null, -1, -2147483648));
    // The same AccountServiceImpl meta is also registered under its interface name in
    // ARouter$$Providers$$module_me, so it can be found by path or by service type; both path
    // strings must stay equal.
    atlas.put("/me/accountservice", RouteMeta.build(RouteType.PROVIDER, AccountServiceImpl.class, "/me/accountservice", "me", null, -1, -2147483648));
    atlas.put("/me/entry", RouteMeta.build(RouteType.FRAGMENT, MeFragment.class, "/me/entry", "me", null, -1, -2147483648));
    atlas.put("/me/login", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/me/login", "me", null, -1, -2147483648));
    atlas.put("/me/message", RouteMeta.build(RouteType.ACTIVITY, MessageActivity.class, "/me/message", "me", null, -1, -2147483648));
    atlas.put("/me/telbind", RouteMeta.build(RouteType.ACTIVITY, TelBindActivity.class, "/me/telbind", "me", null, -1, -2147483648));
    atlas.put("/me/citychoice", RouteMeta.build(RouteType.ACTIVITY, CityChoiceActivity.class, "/me/citychoice", "me", null, -1, -2147483648));
    // Keys are exact strings, so "/me/city_search" with its underscore only matches a request
    // spelled the same way.
    atlas.put("/me/city_search", RouteMeta.build(RouteType.ACTIVITY, CitySearchActivity.class, "/me/city_search", "me", null, -1, -2147483648));
    atlas.put("/me/weathertips", RouteMeta.build(RouteType.ACTIVITY, WeatherTipsActivity.class, "/me/weathertips", "me", null, -1, -2147483648));
  }
}
