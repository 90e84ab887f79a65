/*
 * Holds a user's push subscription reply. The base reply fields come from BaseHttpBean, and the
 * payload sits in the nested DataBean under data. DataBean carries four boolean switches plus
 * location, city, area, city code and a coordinate pair. Only getters exist, so the values are
 * whatever was filled in from outside the class.
 */
package com.telrolia.module_me.api.bean;

import com.telrolia.t7sobase.api.bean.BaseHttpBean;

/**
 * 用户的推送订阅
 */
public class SubscribeStatus extends BaseHttpBean {

    /**
     * Nothing in the class assigns this field, so it stays null unless filled from outside, and
     * callers should check it before reading the flags.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean tfdt;
        private boolean qxyj;
        private boolean tqbh;
        private boolean nightstate;
        private String location;
        private String city;
        private String area;
        private String citycode;
        /**
         * Longitude and latitude are kept as strings, so any distance or map arithmetic needs to
         * parse them first.
         */
        private String lng;
        private String lat;

        public boolean isTfdt() {
            return tfdt;
        }

        public boolean isQxyj() {
            return qxyj;
        }

        public boolean isTqbh() {
            return tqbh;
        }

        public boolean isNightstate() {
            return nightstate;
        }

        public String getLocation() {
            return location;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getCitycode() {
            return citycode;
        }

        public String getLng() {
            return lng;
        }

        public String getLat() {
            return lat;
        }
    }
}
