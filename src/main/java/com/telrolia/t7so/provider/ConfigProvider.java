/*
 * ARouter-registered provider that gives other modules the config JSON cached in shared
 * preferences under app_config. SplashPresenter writes that entry after a fetch. init must run
 * before getConfigJson.
 */
package com.telrolia.t7so.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrolia.t7sobase.iprovider.IConfigProvider;
import com.telrolia.util.SpUtils;

@Route(path = "/app/config")
public class ConfigProvider implements IConfigProvider {
    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public String getConfigJson() {
        return SpUtils.get(context, "app_config", "") + "";
    }
}
