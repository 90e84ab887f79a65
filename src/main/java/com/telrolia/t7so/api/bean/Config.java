/*
 * Data holder filled from the config JSON: two weather keys, greeting texts, posters, day and
 * night time ranges, and morning, night and common image lists; only weather has a getter.
 */
package com.telrolia.t7so.api.bean;

import java.util.List;

/**
 * 应用配置：天气接口的加密 key，以及问候页的文字、海报和早晚背景图
 */
public class Config {

    private WeatherBean weather;
    private List<String> text;
    private List<PosterBean> poster;
    private TimeBean d_time;
    private TimeBean n_time;
    private List<String> morning;
    private List<String> night;
    private List<String> common;

    public WeatherBean getWeather() {
        return weather;
    }

    public static class WeatherBean {
        private String caiyunkey;
        private String hefengkey;

        public String getCaiyunkey() {
            return caiyunkey;
        }

        public String getHefengkey() {
            return hefengkey;
        }
    }

    public static class PosterBean {
        private String tm;
        private String url;
    }

    /**
     * Used by d_time and n_time, each holding a start value stm and an end value etm.
     */
    public static class TimeBean {
        private int stm;
        private int etm;
    }
}
