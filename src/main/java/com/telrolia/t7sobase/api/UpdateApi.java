/*
 * Retrofit interface whose calls take a full URL through @Url, so the base URL is not used;
 * @Streaming makes the APK body readable as it arrives rather than fully buffered in memory.
 */
package com.telrolia.t7sobase.api;

import com.telrolia.t7sobase.api.bean.UpdateInfo;

import io.reactivex.Flowable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 版本更新：更新信息与安装包下载
 */
public interface UpdateApi {

    @GET
    Flowable<UpdateInfo> getUpdateInfo(@Url String url);

    @Streaming
    @GET
    Flowable<ResponseBody> downloadApk(@Url String url);
}
