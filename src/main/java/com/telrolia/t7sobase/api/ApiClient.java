/*
 * Builds one shared OkHttp client and Retrofit instance on the first getInstance call, both aimed
 * at BASE_URL with Gson conversion and RxJava2 call adapters. getService makes interfaces on that
 * shared stack, while createService builds a fresh client with a progress interceptor on every
 * call. All clients get the same timeouts and ServerRedirect, which reads the t7so.server property
 * on each request, so the target can be set or cleared while the app runs.
 */
package com.telrolia.t7sobase.api;

import com.telrolia.net.progress.ProgressInterceptor;
import com.telrolia.net.progress.ProgressListener;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求客户端：Retrofit + OkHttp + Gson + RxJava2
 * <p>
 * 设置了系统属性 t7so.server（如 http://127.0.0.1:8080）时，每个请求改发到该地址，
 * 原主机名作为第一段路径：https://api.example/x?y 变为 http://127.0.0.1:8080/api.example/x?y
 */
public class ApiClient {

    private static final String BASE_URL = "https://api.appvendor.example/";

    /**
     * Volatile, so a thread passing the unlocked null check sees a fully built instance.
     */
    private static volatile ApiClient instance;

    private final OkHttpClient client;
    private final Retrofit retrofit;

    private ApiClient() {
        client = newClientBuilder().build();
        retrofit = newRetrofit(client);
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                // The second check stops two threads that both saw null from each making a client.
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * 共用的 OkHttp 客户端（图片加载也用它）
     */
    public OkHttpClient getClient() {
        return client;
    }

    public <T> T getService(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * 带下载进度的服务，进度报给 listener
     */
    public <T> T createService(ProgressListener listener, Class<T> service) {
        // A new builder means a new client with its own connection pool, so the progress listener
        // sees only the traffic of this service.
        OkHttpClient progressClient = newClientBuilder().addNetworkInterceptor(new ProgressInterceptor(listener)).build();
        return newRetrofit(progressClient).create(service);
    }

    private static OkHttpClient.Builder newClientBuilder() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new ServerRedirect());
    }

    private static Retrofit newRetrofit(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * 把请求改发到 t7so.server 指定的服务
     */
    static class ServerRedirect implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String server = System.getProperty("t7so.server");
            if (server == null || server.isEmpty()) {
                return chain.proceed(request);
            }
            HttpUrl url = request.url();
            // encodedPath always starts with "/", which substring(1) drops before the segments are
            // added to the server's path; a null encodedQuery adds no "?". A malformed t7so.server
            // makes HttpUrl.get throw IllegalArgumentException, and the request fails.
            HttpUrl target = HttpUrl.get(server).newBuilder()
                    .addPathSegment(url.host())
                    .addEncodedPathSegments(url.encodedPath().substring(1))
                    .encodedQuery(url.encodedQuery())
                    .build();
            // Only the URL changes; the method, headers and body go to the new address as they
            // were.
            return chain.proceed(request.newBuilder().url(target).build());
        }
    }
}
