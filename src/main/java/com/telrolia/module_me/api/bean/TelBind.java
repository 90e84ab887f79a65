/*
 * Reply to binding a phone number: apart from the BaseHttpBean fields, data carries a single
 * access token string.
 */
package com.telrolia.module_me.api.bean;

import com.telrolia.t7sobase.api.bean.BaseHttpBean;

/**
 * 绑定手机号的返回
 */
public class TelBind extends BaseHttpBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String accesstoken;

        public String getAccesstoken() {
            return accesstoken;
        }
    }
}
