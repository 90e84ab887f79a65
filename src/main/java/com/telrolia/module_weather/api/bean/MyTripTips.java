/*
 * Trip tips, v1: data wraps a single remind list whose entries each carry one tips string, next to
 * the BaseHttpBean fields. The class has getters only and no setters.
 */
package com.telrolia.module_weather.api.bean;

import java.util.List;
import com.telrolia.t7sobase.api.bean.BaseHttpBean;

/**
 * 行程提示（v1）
 */
public class MyTripTips extends BaseHttpBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<RemindBean> remind;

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
