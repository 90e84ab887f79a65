/*
 * Maps a HeWeather6 s6 forecast reply. The top level is a HeWeather6 list, and each element holds
 * daily_forecast with one entry per day. Every day entry keeps all values as strings, so numeric
 * use needs parsing first. Those values cover maximum and minimum temperature, day and night
 * condition codes and texts, wind direction, wind scale and humidity. The class does not extend
 * BaseHttpBean.
 */
package com.telrolia.module_weather.api.bean;

import java.util.List;

/**
 * 和风天气 7 天预报（s6 forecast）
 */
public class Forecast7Day {

    private List<HeWeather6Bean> HeWeather6;

    public List<HeWeather6Bean> getHeWeather6() {
        return HeWeather6;
    }

    public static class HeWeather6Bean {

        private List<DailyForecastBean> daily_forecast;

        public List<DailyForecastBean> getDaily_forecast() {
            return daily_forecast;
        }

        public static class DailyForecastBean {

            private String date;
            private String tmp_max;
            private String tmp_min;
            /**
             * cond_code_d and cond_code_n are the day and night condition codes; the cond_txt pair
             * below carries the matching text for each half of the day.
             */
            private String cond_code_d;
            private String cond_code_n;
            private String cond_txt_d;
            private String cond_txt_n;
            private String wind_dir;
            private String wind_sc;
            private String hum;

            public String getDate() {
                return date;
            }

            public String getTmp_max() {
                return tmp_max;
            }

            public String getTmp_min() {
                return tmp_min;
            }

            public String getCond_code_d() {
                return cond_code_d;
            }

            public String getCond_code_n() {
                return cond_code_n;
            }

            public String getCond_txt_d() {
                return cond_txt_d;
            }

            public String getCond_txt_n() {
                return cond_txt_n;
            }

            public String getWind_dir() {
                return wind_dir;
            }

            public String getWind_sc() {
                return wind_sc;
            }

            public String getHum() {
                return hum;
            }
        }
    }
}
