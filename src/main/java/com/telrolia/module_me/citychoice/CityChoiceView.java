/*
 * Callbacks the city-choice presenter uses to draw the grid: the initial rows, the appended hot
 * cities, and the resolved located city.
 */
package com.telrolia.module_me.citychoice;

import com.telrolia.module_me.api.bean.CityResult;
import com.telrolia.t7sobase.view.BaseView;

import java.util.List;

public interface CityChoiceView extends BaseView {

    void showLocatedCity(CityResult.HeWeather6Bean.BasicBean location);

    void showCityList(List<CityResult.HeWeather6Bean.BasicBean> cities);

    void showSearchResults(List<CityResult.HeWeather6Bean.BasicBean> cities);
}
