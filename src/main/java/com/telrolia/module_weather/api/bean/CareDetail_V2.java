/*
 * Detail of one cared person, v2. Unlike CareDetail, data here is a single object rather than a
 * list. It holds an address, a tip, a description, and longitude and latitude kept as strings.
 * Base status fields come from BaseHttpBean.
 */
package com.telrolia.module_weather.api.bean;

import com.telrolia.t7sobase.api.bean.BaseHttpBean;

/**
 * 关心的人详情
 */
public class CareDetail_V2 extends BaseHttpBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String address;
        private String tip;
        private String describe;
        private String lng;
        private String lat;

        public String getAddress() {
            return address;
        }

        public String getTip() {
            return tip;
        }

        public String getDescribe() {
            return describe;
        }

        public String getLng() {
            return lng;
        }

        public String getLat() {
            return lat;
        }
    }
}
