/*
 * Models a phone login response: on top of the fields from BaseHttpBean it adds a data block with
 * the access token and nickname, which can only be read through getters.
 */
package com.telrolia.module_me.api.bean;

import com.telrolia.t7sobase.api.bean.BaseHttpBean;

/**
 * 手机号登录的返回
 */
public class Login extends BaseHttpBean {

    private DataBean data;

    /**
     * Null when nothing has filled the data block, for example when the response lacked it.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String accesstoken;
        private String nickname;

        public String getAccesstoken() {
            return accesstoken;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
