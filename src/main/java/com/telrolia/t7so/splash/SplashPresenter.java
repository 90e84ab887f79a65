/*
 * Drives the splash flow. It zips the config request with a timer, stores the fetched config, and
 * tells the view to open MainActivity. It also passes the consent flag through to SplashModel;
 * createModel supplies that model and each method reaches it by casting model.
 */
package com.telrolia.t7so.splash;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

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

    /**
     * A separate factory lets a subclass supply its own SplashModel. Every cast of model relies on
     * it being one.
     */
    protected SplashModel createSplashModel() {
        return new SplashModel();
    }

    /**
     * zip emits only after both sources have emitted, so a result comes no sooner than two
     * seconds; timeout counts from subscription. Example: config at 0.5 s emits at 2 s, config at
     * 2.5 s emits at 2.5 s, and no config by 3 s fails with TimeoutException.
     */
    public void loadConfig(final boolean isStart) {
        //配置请求与 2 秒计时合并，至少停留 2 秒，3 秒超时
        Disposable disposable = Observable.zip(
                Observable.timer(2L, TimeUnit.SECONDS, Schedulers.io()),
                ((SplashModel) model).loadConfig(),
                new BiFunction<Long, Config, Config>() {
                    @Override
                    public Config apply(Long aLong, Config config) throws Exception {
                        // A missing weather block or a failed decryption is only printed. The
                        // config is still saved under app_config, where ConfigProvider reads it,
                        // and still passed on.
                        try {
                            //服务端返回加密的key
                            if (!TextUtils.isEmpty(config.getWeather().getCaiyunkey())) {
                                // Decrypted keys go into static Secrets fields. An earlier value
                                // is replaced only when the server sends a non-empty key.
                                Secrets.desKey = AppContext.decryptDes(config.getWeather().getCaiyunkey(), "YOUR_DES_KEY");
                            }

                            if (!TextUtils.isEmpty(config.getWeather().getHefengkey())) {
                                Secrets.secretKey = AppContext.decryptDes(config.getWeather().getHefengkey(), "YOUR_DES_KEY");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        ((SplashModel) model).save(AppContext.getApplication(), "app_config", new Gson().toJson(config));
                        return config;
                    }
                })
                .subscribeOn(Schedulers.io())
                .timeout(3L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Config>() {
                    @Override
                    public void accept(Config config) throws Exception {
                        // Success and failure both navigate, but only when consent was given
                        // earlier. Otherwise SplashActivity's Start button does the navigation.
                        if (isStart) {
                            ((SplashView) view).navigateToMain();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isStart) {
                            ((SplashView) view).navigateToMain();
                        }
                    }
                });
        compositeDisposable.add(disposable);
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
