package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.telrolia.module_weather.WeatherFragment;
import com.telrolia.module_weather.care.addcare.AddCareActivity;
import com.telrolia.module_weather.care.manage.CareManageActivity;
import com.telrolia.module_weather.tips.addtrip.AddTripActivity;

import java.util.Map;

/**
 * Routes for the "weather" group; order of puts doesn't matter, since lookups go by key.
 */
public class ARouter$$Group$$weather implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/weather/addCare", RouteMeta.build(RouteType.ACTIVITY, AddCareActivity.class, "/weather/addcare", "weather", null, -1, -2147483648));
    atlas.put("/weather/addtrip", RouteMeta.build(RouteType.ACTIVITY, AddTripActivity.class, "/weather/addtrip", "weather", null, -1, -2147483648));
    atlas.put("/weather/caremanage", RouteMeta.build(RouteType.ACTIVITY, CareManageActivity.class, "/weather/caremanage", "weather", null, -1, -2147483648));
    // The only FRAGMENT here; every other entry in this group starts an Activity.
    atlas.put("/weather/entry", RouteMeta.build(RouteType.FRAGMENT, WeatherFragment.class, "/weather/entry", "weather", null, -1, -2147483648));
  }
}
