/*
 * Registers an ARouter provider at the weather path, so lookups of IWeatherProvider resolve here;
 * its init does nothing.
 */
package com.telrolia.module_weather.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrolia.t7sobase.iprovider.IWeatherProvider;

@Route(path = "/weather/weather_provider")
public class WeatherProvider implements IWeatherProvider {
    @Override
    public void init(Context context) {
    }
}
