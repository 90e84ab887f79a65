/*
 * Retrofit declaration of the one GET request that fetches the shared app config as an RxJava
 * Observable.
 */
package com.telrolia.t7so.api;

import io.reactivex.Observable;

import com.telrolia.t7so.api.bean.Config;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ConfigService {

    /**
     * 获取配置
     */
    @GET("https://config.example/data/app/tqs/android/config/common.json")
    Observable<Config> fetchConfig(@Query("r") String r);
}
