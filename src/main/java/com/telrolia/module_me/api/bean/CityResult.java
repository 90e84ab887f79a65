/*
 * Holds a city search response. HeWeather6 is a list of result blocks, each holding a list of
 * basic city records with an id, names, an administrative area and coordinates. Besides the
 * received fields, every record carries local display state, namely showType and the locate,
 * lastChoiced and searchHistory flags, which list code sets through setters. All fields are null,
 * 0 or false until something sets them.
 */
package com.telrolia.module_me.api.bean;

import java.util.List;

/**
 * 和风城市搜索的返回
 */
public class CityResult {

    /**
     * The field keeps the upper-case spelling of the response key rather than Java naming, and its
     * getter mirrors that spelling.
     */
    private List<HeWeather6Bean> HeWeather6;

    /**
     * Returns null when nothing has filled the field, so callers must check it before indexing.
     */
    public List<HeWeather6Bean> getHeWeather6() {
        return HeWeather6;
    }

    public static class HeWeather6Bean {
        private List<BasicBean> basic;

        public List<BasicBean> getBasic() {
            return basic;
        }

        public static class BasicBean {
            private String cid;
            private String location;
            /**
             * parent_city and admin_area keep underscore names, and their getters and setters
             * repeat them as they are.
             */
            private String parent_city;
            private String admin_area;
            /**
             * Latitude and longitude are stored as strings, so callers must parse them before any
             * arithmetic.
             */
            private String lat;
            private String lon;
            /**
             * 本地：0 定位标题，1 历史标题，2 热门标题，4 城市
             */
            private int showType;
            /**
             * locate, lastChoiced and searchHistory start as false; their getters report only what
             * the setters last stored, with no link between the flags.
             */
            private boolean locate;
            private boolean lastChoiced;
            private boolean searchHistory;

            public String getCid() {
                return cid;
            }

            public void setCid(String cid) {
                this.cid = cid;
            }

            public String getLocation() {
                return location;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            public String getParent_city() {
                return parent_city;
            }

            public void setParent_city(String parent_city) {
                this.parent_city = parent_city;
            }

            public String getAdmin_area() {
                return admin_area;
            }

            public void setAdmin_area(String admin_area) {
                this.admin_area = admin_area;
            }

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }

            public String getLon() {
                return lon;
            }

            public void setLon(String lon) {
                this.lon = lon;
            }

            public int getShowType() {
                return showType;
            }

            public void setShowType(int showType) {
                this.showType = showType;
            }

            public boolean isLocate() {
                return locate;
            }

            public void setLocate(boolean locate) {
                this.locate = locate;
            }

            public boolean isLastChoiced() {
                return lastChoiced;
            }

            public void setLastChoiced(boolean lastChoiced) {
                this.lastChoiced = lastChoiced;
            }

            public boolean isSearchHistory() {
                return searchHistory;
            }

            public void setSearchHistory(boolean searchHistory) {
                this.searchHistory = searchHistory;
            }
        }
    }
}
