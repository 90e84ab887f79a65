/*
 * Glide extension. Its @GlideOption method becomes withDefaultOptions() on the generated request
 * options and builders, and it sets one placeholder image for both loading and error.
 */
package com.telrolia.t7sobase.image;

import com.bumptech.glide.annotation.GlideExtension;
import com.bumptech.glide.annotation.GlideOption;
import com.bumptech.glide.request.RequestOptions;
import com.telrolia.t7sobase.R;

/**
 * ImageLoader 的扩展：withDefaultOptions() 加载中与失败时显示占位图
 */
@GlideExtension
public class ImageLoaderExtension {

    /**
     * Never instantiated; Glide uses only the static option method.
     */
    private ImageLoaderExtension() {
    }

    @GlideOption
    public static RequestOptions withDefaultOptions(RequestOptions options) {
        return options.placeholder(R.mipmap.base_placeholder).error(R.mipmap.base_placeholder);
    }
}
