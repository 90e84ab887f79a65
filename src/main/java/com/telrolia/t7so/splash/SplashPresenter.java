package com.telrolia.t7so.splash;

import a.a.d.e;
import a.a.e_2;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.telrolia.t7so.api.bean.Config;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.init.Secrets;
import com.telrolia.t7sobase.model.DataStore;
import com.telrolia.t7sobase.presenter.AbstractPresenter;

import java.util.concurrent.TimeUnit;

public class SplashPresenter extends AbstractPresenter {

    @Override
    protected DataStore createModel() {
        return createSplashModel();
    }

    protected SplashModel createSplashModel() {
        return new SplashModel();
    }

    public void loadConfig(final boolean isStart) {
        //配置请求与 2 秒计时合并，至少停留 2 秒，3 秒超时
        a.a.b.b_2 disposable = e_2.a(
                e_2.a(2L, TimeUnit.SECONDS, a.a.h.a_2.b()),
                ((SplashModel) model).loadConfig(),
                new a.a.d.b_2<Long, Config, Config>() {
                    @Override
                    public Config a(Long aLong, Config realSecrets) throws Exception {
                        try {
                            //服务端返回加密的key
                            if (!TextUtils.isEmpty(realSecrets.getWeather().getCaiyunkey())) {
                                Secrets.desKey = AppContext.decryptDes(realSecrets.getWeather().getCaiyunkey(), "YOUR_DES_KEY");
                            }

                            if (!TextUtils.isEmpty(realSecrets.getWeather().getHefengkey())) {
                                Secrets.secretKey = AppContext.decryptDes(realSecrets.getWeather().getHefengkey(), "YOUR_DES_KEY");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        ((SplashModel) model).save(AppContext.getApplication(), "app_config", new Gson().toJson(realSecrets));
                        return realSecrets;
                    }
                })
                .b(a.a.h.a_2.b())
                .c(3L, TimeUnit.SECONDS)
                .a(a.a.a.b.a_2.a())
                .a(new e<Config>() {
                    @Override
                    public void accept(Config config) throws Exception {
                        if (isStart) {
                            ((SplashView) view).navigateToMain();
                        }
                    }
                }, new e<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isStart) {
                            ((SplashView) view).navigateToMain();
                        }
                    }
                });
        compositeDisposable.a(disposable);
    }

    /**
     * 是否同意服务协议
     */
    public boolean isPolicyAgreed() {
        return ((SplashModel) model).isPolicyAgreed();
    }

    /**
     * 设置服务协议的同意状态
     */
    public void setPolicyAgreed(boolean selected) {
        ((SplashModel) model).setPolicyAgreed(selected);
    }
}
