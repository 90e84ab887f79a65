/*
 * Weather keyword reply: besides the BaseHttpBean fields, data holds one tip string and one
 * describe string.
 */
package com.telrolia.module_weather.api.bean;

import com.telrolia.t7sobase.api.bean.BaseHttpBean;

/**
 * 天气关键字
 */
public class KeyWords extends BaseHttpBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String tip;
        private String describe;

        public String getTip() {
            return tip;
        }

        public String getDescribe() {
            return describe;
        }
    }
}
