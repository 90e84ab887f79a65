/*
 * Reply for cared-person tips, v1. data is a list with one DataBean per cared person, keyed by
 * care_id. Each DataBean has a warn_line flag, a keyword and a list of remind entries whose only
 * field is a tips string. Base status fields come from BaseHttpBean.
 */
package com.telrolia.module_weather.api.bean;

import java.util.List;
import com.telrolia.t7sobase.api.bean.BaseHttpBean;

/**
 * 关心的人的提示（v1）
 */
public class CareDetail extends BaseHttpBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String care_id;
        private boolean warn_line;
        private String keyword;
        private List<RemindBean> remind;

        public String getCare_id() {
            return care_id;
        }

        public boolean isWarn_line() {
            return warn_line;
        }

        public String getKeyword() {
            return keyword;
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
