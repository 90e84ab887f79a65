/*
 * Adds nothing to TopicListView; the presenter casts its view to this type.
 */
package com.telrolia.topic.weather;

import com.telrolia.topic.api.bean.Weather;
import com.telrolia.topic.list.TopicListView;

public interface WeatherView extends TopicListView<Weather> {

}
