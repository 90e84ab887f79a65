/*
 * Reply to WeChat user registration or login: data holds the account access token and a phone
 * number string, alongside the BaseHttpBean fields.
 */
package com.telrolia.module_me.api.bean;

import com.telrolia.t7sobase.api.bean.BaseHttpBean;

/**
 * 微信用户注册/登录的返回
 */
public class WeChatLogin extends BaseHttpBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String accesstoken;
        private String tel;

        public String getAccesstoken() {
            return accesstoken;
        }

        public String getTel() {
            return tel;
        }
    }
}
