/*
 * Callbacks through which the presenter hands text and picture arrays to the screen.
 */
package com.telrolia.module_weather.greeting;

import com.telrolia.t7sobase.view.BaseView;

import org.json.JSONArray;

public interface GreetingView extends BaseView {

    void showTexts(JSONArray texts);

    void showPics(JSONArray pics);
}
