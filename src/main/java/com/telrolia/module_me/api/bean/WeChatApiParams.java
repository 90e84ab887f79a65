/*
 * Holds the access_token and openid obtained by exchanging a WeChat authorization code, nested
 * under data next to the BaseHttpBean fields, with getters named after the snake_case fields.
 */
package com.telrolia.module_me.api.bean;

import com.telrolia.t7sobase.api.bean.BaseHttpBean;

/**
 * 用微信授权 code 换来的 access_token 与 openid
 */
public class WeChatApiParams extends BaseHttpBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String access_token;
        private String openid;

        public String getAccess_token() {
            return access_token;
        }

        public String getOpenid() {
            return openid;
        }
    }
}
