/*
 * Lets the city search presenter hand its result list to the screen.
 */
package com.telrolia.module_me.citychoice.search;

import com.telrolia.module_me.api.bean.CityResult;
import com.telrolia.t7sobase.view.BaseView;

import java.util.List;

/**
 * Description:搜索城市
 */
public interface CitySearchView extends BaseView {

    void showCities(List<CityResult.HeWeather6Bean.BasicBean> basic);
}
