/*
 * Fills ARouter's map with the "weather" group: five activities, two fragments and one provider.
 * Every entry keys on the same string it passes as its path and names "weather" as its group,
 * matching the path's first segment, which ARouter uses to choose the group class to load.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.telrolia.module_weather.care.addcare.AddCareActivity;
import com.telrolia.module_weather.care.caredetail_v2.CareDetail_V2Activity;
import com.telrolia.module_weather.care.manage.CareManageActivity;
import com.telrolia.module_weather.greeting.GreetingActivity;
import com.telrolia.module_weather.main_v1.WeatherFragment;
import com.telrolia.module_weather.main_v2.MainFragment;
import com.telrolia.module_weather.provider.WeatherProvider;
import com.telrolia.module_weather.tips.addtrip.AddTripActivity;

import java.util.Map;

public class ARouter$$Group$$weather implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Path keys are case-sensitive: "/weather/addCare" keeps a capital C, unlike the other paths
    // here, so callers must match it exactly.
    atlas.put("/weather/addCare", RouteMeta.build(RouteType.ACTIVITY, AddCareActivity.class, "/weather/addCare", "weather", null, -1, -2147483648));
    atlas.put("/weather/addtrip", RouteMeta.build(RouteType.ACTIVITY, AddTripActivity.class, "/weather/addtrip", "weather", null, -1, -2147483648));
    atlas.put("/weather/caremanage", RouteMeta.build(RouteType.ACTIVITY, CareManageActivity.class, "/weather/caremanage", "weather", null, -1, -2147483648));
    // FRAGMENT routes: v1 weather screen (another version) and the v2 weather tab.
    atlas.put("/weather/entry", RouteMeta.build(RouteType.FRAGMENT, WeatherFragment.class, "/weather/entry", "weather", null, -1, -2147483648));
    atlas.put("/weather/main", RouteMeta.build(RouteType.FRAGMENT, MainFragment.class, "/weather/main", "weather", null, -1, -2147483648));
    // The path "/weather/carepersondetail" is served by CareDetail_V2Activity; renaming the class
    // leaves the route string callers use unchanged.
    atlas.put("/weather/carepersondetail", RouteMeta.build(RouteType.ACTIVITY, CareDetail_V2Activity.class, "/weather/carepersondetail", "weather", null, -1, -2147483648));
    atlas.put("/weather/greeting", RouteMeta.build(RouteType.ACTIVITY, GreetingActivity.class, "/weather/greeting", "weather", null, -1, -2147483648));
    // PROVIDER route: WeatherProvider is reached by this path, since no interface-keyed entry for
    // it is registered in the provider maps here.
    atlas.put("/weather/weather_provider", RouteMeta.build(RouteType.PROVIDER, WeatherProvider.class, "/weather/weather_provider", "weather", null, -1, -2147483648));
  }
}
