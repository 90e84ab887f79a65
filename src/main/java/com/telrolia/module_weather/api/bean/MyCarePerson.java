/*
 * Data holder for a server response: the inherited BaseHttpBean fields plus a data list, in which
 * each DataBean is a flat set of String properties with one getter and one setter apiece. With a
 * field-name-based JSON mapper such as Gson, the snake_case field names are the JSON keys, so
 * renaming a field changes which key it reads.
 */
package com.telrolia.module_weather.api.bean;

import com.telrolia.t7sobase.api.bean.BaseHttpBean;

import java.util.List;

public class MyCarePerson extends BaseHttpBean{

    /**
     * Null until it is set or filled by deserialization, so callers of getData must handle a null
     * list as well as an empty one.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One entry of the list. Every property is a String, tmp included, so numeric values arrive as
     * text and nothing here parses them.
     */
    public static class DataBean {
        private String avatarurl;
        private String care_id;
        private String care_keyword;
        private String nickname;
        private String tip;
        private String tmp;
        private String weather_desc;
        private String weather_icon;

        public String getAvatarurl() {
            return avatarurl;
        }

        public void setAvatarurl(String avatarurl) {
            this.avatarurl = avatarurl;
        }

        public String getCare_id() {
            return care_id;
        }

        public void setCare_id(String care_id) {
            this.care_id = care_id;
        }

        public String getCare_keyword() {
            return care_keyword;
        }

        public void setCare_keyword(String care_keyword) {
            this.care_keyword = care_keyword;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public String getTmp() {
            return tmp;
        }

        public void setTmp(String tmp) {
            this.tmp = tmp;
        }

        public String getWeather_desc() {
            return weather_desc;
        }

        public void setWeather_desc(String weather_desc) {
            this.weather_desc = weather_desc;
        }

        public String getWeather_icon() {
            return weather_icon;
        }

        public void setWeather_icon(String weather_icon) {
            this.weather_icon = weather_icon;
        }
    }
}
