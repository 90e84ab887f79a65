/*
 * Historical weather reply. Each HeWeather6 element holds a single daily_weather object, not a
 * list, giving one day's date with its maximum and minimum temperature as strings. Only getters
 * exist, and nothing in the class fills the fields. The class does not extend BaseHttpBean.
 */
package com.telrolia.module_weather.api.bean;

import java.util.List;

/**
 * 和风天气历史（s6 historical）
 */
public class History {

    private List<HeWeather6Bean> HeWeather6;

    public List<HeWeather6Bean> getHeWeather6() {
        return HeWeather6;
    }

    public static class HeWeather6Bean {

        private DailyWeatherBean daily_weather;

        public DailyWeatherBean getDaily_weather() {
            return daily_weather;
        }

        public static class DailyWeatherBean {

            private String date;
            private String tmp_max;
            private String tmp_min;

            public String getDate() {
                return date;
            }

            public String getTmp_max() {
                return tmp_max;
            }

            public String getTmp_min() {
                return tmp_min;
            }
        }
    }
}
