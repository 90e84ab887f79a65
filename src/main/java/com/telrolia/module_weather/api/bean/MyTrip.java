/*
 * The user's trips, v1. data is a list with one entry per trip, each holding a start city and an
 * end city. Both use the same CityBean with a name and a time string, so start and end are read in
 * the same way. Base fields come from BaseHttpBean.
 */
package com.telrolia.module_weather.api.bean;

import java.util.List;
import com.telrolia.t7sobase.api.bean.BaseHttpBean;

/**
 * 我的行程（v1）
 */
public class MyTrip extends BaseHttpBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private CityBean start_city;
        private CityBean end_city;

        public CityBean getStart_city() {
            return start_city;
        }

        public CityBean getEnd_city() {
            return end_city;
        }

        public static class CityBean {

            private String name;
            private String time;

            public String getName() {
                return name;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
