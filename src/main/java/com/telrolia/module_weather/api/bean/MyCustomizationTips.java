/*
 * Tips for the user's customization. data holds weather conditions, temperature and life index as
 * strings, plus a list of remind entries with one tips string each. The remind shape repeats
 * CareDetail and MyTripTips, yet each is its own nested class and they are not interchangeable.
 * Base fields come from BaseHttpBean.
 */
package com.telrolia.module_weather.api.bean;

import java.util.List;
import com.telrolia.t7sobase.api.bean.BaseHttpBean;

/**
 * 定制提示
 */
public class MyCustomizationTips extends BaseHttpBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String weather_conditions;
        private String tmp;
        private String life_index;
        private List<RemindBean> remind;

        public String getWeather_conditions() {
            return weather_conditions;
        }

        public String getTmp() {
            return tmp;
        }

        public String getLife_index() {
            return life_index;
        }

        public List<RemindBean> getRemind() {
            return remind;
        }

        public static class RemindBean {

            private String tips;

            public String getTips() {
                return tips;
            }
        }
    }
}
