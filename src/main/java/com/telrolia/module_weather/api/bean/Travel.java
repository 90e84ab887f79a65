/*
 * One trip's weather comparison. data gives start and end times, place names and temperatures, all
 * as strings. It also carries a weather description, a tmp_campare text and a carry_data list of
 * code and name pairs. Base status fields come from BaseHttpBean, and the class has no setters.
 */
package com.telrolia.module_weather.api.bean;

import java.util.List;
import com.telrolia.t7sobase.api.bean.BaseHttpBean;

/**
 * 行程
 */
public class Travel extends BaseHttpBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String start_time;
        private String end_time;
        private String start_name;
        private String end_name;
        /**
         * Start and end temperatures are strings, so any numeric comparison between them means
         * parsing both first.
         */
        private String start_tmp;
        private String end_tmp;
        private String weather_describe;
        private String tmp_campare;
        /**
         * Each carry entry is a code with a name, the same shape as the tag beans elsewhere but a
         * separate class that cannot be swapped for them.
         */
        private List<CarryDataBean> carry_data;

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getStart_name() {
            return start_name;
        }

        public String getEnd_name() {
            return end_name;
        }

        public String getStart_tmp() {
            return start_tmp;
        }

        public String getEnd_tmp() {
            return end_tmp;
        }

        public String getWeather_describe() {
            return weather_describe;
        }

        public String getTmp_campare() {
            return tmp_campare;
        }

        public List<CarryDataBean> getCarry_data() {
            return carry_data;
        }

        public static class CarryDataBean {

            private String code;
            private String name;

            public String getCode() {
                return code;
            }

            public String getName() {
                return name;
            }
        }
    }
}
