/*
 * Model behind the splash screen. It fetches the config through the shared ApiClient and keeps the
 * policy consent flag in shared preferences under is_agree_policy.
 */
package com.telrolia.t7so.splash;

import io.reactivex.Observable;

import com.telrolia.t7so.api.ConfigService;
import com.telrolia.t7so.api.bean.Config;
import com.telrolia.t7sobase.api.ApiClient;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.model.DataStore;
import com.telrolia.util.SpUtils;

import java.util.UUID;

public class SplashModel extends DataStore {

    /**
     * 加载SO的配置
     */
    public Observable<Config> loadConfig() {
        // A new random UUID as the r parameter makes every request URL different, so no cached
        // response can match it.
        return ApiClient.getInstance()
                .getService(ConfigService.class)
                .fetchConfig(UUID.randomUUID().toString());
    }

    /**
     * 是否同意服务协议
     */
    public boolean isPolicyAgreed() {
        // The stored value is turned into text and parsed, so anything other than "true" (in any
        // letter case) reads as false.
        return Boolean.parseBoolean((SpUtils.get(AppContext.getApplication(),
                "is_agree_policy", false) + ""));
    }

    /**
     * 设置服务协议的同意状态
     */
    public void setPolicyAgreed(boolean selected) {
        SpUtils.put(AppContext.getApplication(), "is_agree_policy", selected);
    }
}
