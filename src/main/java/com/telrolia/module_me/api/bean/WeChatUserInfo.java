/*
 * Plain holder for a WeChat user profile from sns/userinfo: openid, unionid, nickname, avatar URL,
 * sex as an int, and city, province and country. Unlike most reply beans here it does not extend
 * BaseHttpBean, so it has no base status fields.
 */
package com.telrolia.module_me.api.bean;

/**
 * 微信用户信息（sns/userinfo）
 */
public class WeChatUserInfo {

    private String openid;
    private String unionid;
    private String nickname;
    private String headimgurl;
    private int sex;
    private String city;
    private String country;
    private String province;

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public int getSex() {
        return sex;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }
}
