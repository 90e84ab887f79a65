/*
 * Glide app module. Its annotation has the processor generate the ImageLoader entry point, and
 * registerComponents replaces Glide's URL loader with an OkHttp one built on ApiClient's shared
 * client, so image requests get the same timeouts and the same t7so.server redirect.
 */
package com.telrolia.t7sobase.image;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.telrolia.t7sobase.api.ApiClient;

import java.io.InputStream;

/**
 * Glide 的应用模块，注解处理器由它生成图片加载入口 ImageLoader（ImageLoader.with(...).load(...).into(...)）；
 * 网络图片经 ApiClient 的 OkHttp 客户端获取
 */
@GlideModule(glideName = "ImageLoader")
public class ImageLoaderModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // replace removes any other GlideUrl-to-InputStream loaders, and calling getInstance here
        // creates the shared client if it does not exist yet.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(ApiClient.getInstance().getClient()));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Glide modules declared in the manifest are ignored, so this annotated module is the only
        // configuration.
        return false;
    }
}
