package com.telrolia.module_me.api;

import a.a.e_2;

import b.ab;

import com.telrolia.module_me.api.bean.CityResult;
import com.telrolia.module_me.api.bean.Login;
import com.telrolia.module_me.api.bean.Menu;
import com.telrolia.module_me.api.bean.Message;
import com.telrolia.module_me.api.bean.SmsCode;
import com.telrolia.module_me.api.bean.SubscribeStatus;
import com.telrolia.module_me.api.bean.TelBind;
import com.telrolia.module_me.api.bean.WeChatApiParams;
import com.telrolia.module_me.api.bean.WeChatLogin;
import com.telrolia.module_me.api.bean.WeChatUserInfo;
import com.telrolia.t7sobase.api.bean.BaseHttpBean;

import d.b_2;
import d.c.f;
import d.c.k;
import d.c.o;
import d.c.t;

import java.util.List;

/**
 * Endpoints for the "me" module. The JSON-header methods take a prebuilt ab body, and their
 * declared headers say that body is JSON.
 */
public interface MeApi {
    /**
     * 获取菜单
     */
    @f(a = "https://data.appvendor.example/data/app/tqs/android/2/1/appmenu-2.json")
    e_2<Menu> fetchMenu(@t(a = "r") String appMenuKey);

    @k(a = {"Content-Type: application/json", "Accept: application/json"})
    @o(a = "/api/v2/passport/smscode")
    e_2<SmsCode> sendSmsCode(@d.c.a_2 ab params);

    @k(a = {"Content-Type: application/json", "Accept: application/json"})
    @o(a = "/api/v2/passport/reguser")
    e_2<BaseHttpBean> register(@d.c.a_2 ab params);

    @k(a = {"Content-Type: application/json", "Accept: application/json"})
    @o(a = "/api/v2/passport/userlogin")
    e_2<Login> userLogin(@d.c.a_2 ab body);

    /**
     * 获取消息列表
     */
    @f(a = "https://static.appvendor.example/data/message/message.json")
    e_2<List<Message>> fetchMessages();

    @f(a = "https://api.weixin.qq.com/sns/userinfo")
    e_2<WeChatUserInfo> fetchWeChatUserInfo(@t(a = "access_token") String accessToken, @t(a = "openid") String openid);

    @k(a = {"Content-Type: application/json", "Accept: application/json"})
    @o(a = "https://api.appvendor.example/api/v2/passport/reguser")
    b_2<WeChatLogin> weChatLogin(@d.c.a_2 ab params);

    @f(a = "https://api.appvendor.example/api/v2/passport/weixinaccesstoken")
    e_2<WeChatApiParams> getWeChatAccessToken(@t(a = "code") String code, @t(a = "type") String type);

    @k(a = {"Content-Type: application/json", "Accept: application/json"})
    @o(a = "https://api.appvendor.example/api/v2/passport/uidlogin")
    e_2<TelBind> uidLogin(@d.c.a_2 ab body);

    /**
     * 查询热门城市
     */
    @f(a = "https://search.heweather.net/top")
    e_2<CityResult> searchTopCities(@t(a = "group") String range, @t(a = "key") String key, @t(a = "number") int number);

    /**
     * 按模糊匹配查询城市
     */
    @f(a = "https://search.heweather.net/find")
    e_2<CityResult> searchCities(@t(a = "location") String city, @t(a = "key") String apiKey, @t(a = "mode") String mode, @t(a = "group") String range, @t(a = "number") int number);

    @f(a = "https://api.appvendor.example/api/v2/tqspush/usersubscribelist")
    e_2<SubscribeStatus> fetchSubscribeStatus(@t(a = "AccessToken") String accessToken);

    @k(a = {"Content-Type: application/json", "Accept: application/json"})
    @o(a = "https://api-test.appvendor.example/api/v2/tqspush/savepushsubscribe")
    e_2<BaseHttpBean> savePushSubscribe(@d.c.a_2 ab params);
}
