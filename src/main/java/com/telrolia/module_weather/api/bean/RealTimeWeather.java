/*
 * Current-weather reply. Each HeWeather6 element pairs a basic block (city id and location name)
 * with a now block. The now block holds the current condition code and text, temperature,
 * humidity, wind scale and wind direction. All values are strings, so they need parsing before any
 * arithmetic, and an empty HeWeather6 list leaves nothing to read. The class has getters only and
 * does not extend BaseHttpBean.
 */
package com.telrolia.module_weather.api.bean;

import java.util.List;

/**
 * 和风天气实况（s6 now）
 */
public class RealTimeWeather {

    private List<HeWeather6Bean> HeWeather6;

    public List<HeWeather6Bean> getHeWeather6() {
        return HeWeather6;
    }

    public static class HeWeather6Bean {

        private BasicBean basic;
        private NowBean now;

        public BasicBean getBasic() {
            return basic;
        }

        public NowBean getNow() {
            return now;
        }

        public static class BasicBean {

            private String cid;
            private String location;

            public String getCid() {
                return cid;
            }

            public String getLocation() {
                return location;
            }
        }

        public static class NowBean {

            /**
             * Same cond_code and cond_txt pairing as the forecast's day and night fields, but
             * describing the present moment only.
             */
            private String cond_code;
            private String cond_txt;
            private String tmp;
            private String hum;
            private String wind_sc;
            private String wind_dir;

            public String getCond_code() {
                return cond_code;
            }

            public String getCond_txt() {
                return cond_txt;
            }

            public String getTmp() {
                return tmp;
            }

            public String getHum() {
                return hum;
            }

            public String getWind_sc() {
                return wind_sc;
            }

            public String getWind_dir() {
                return wind_dir;
            }
        }
    }
}
