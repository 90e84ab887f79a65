/*
 * Callbacks the presenter uses to rebuild the tips screen: clearTips first, then the show methods,
 * each adding one card.
 */
package com.telrolia.module_weather.tips;

import com.telrolia.module_weather.api.bean.CareDetail;
import com.telrolia.module_weather.api.bean.MyCustomizationTips;
import com.telrolia.module_weather.api.bean.MyTrip;
import com.telrolia.module_weather.api.bean.MyTripTips;
import com.telrolia.module_weather.api.bean.PersonCare;
import com.telrolia.t7sobase.view.BaseView;

public interface TipsView extends BaseView {

    /**
     * Must empty the screen, because the show calls only append.
     */
    void clearTips();

    void showTrip(MyTrip data, MyTripTips tripTips);

    void showCare(PersonCare personCare, CareDetail careDetail);

    void showCustomization(MyCustomizationTips customTips);
}
