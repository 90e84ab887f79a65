package com.telrolia.t7sobase.image;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide 的应用模块，注解处理器由它生成图片加载入口 ImageLoader（ImageLoader.with(...).load(...).into(...)）
 */
@GlideModule(glideName = "ImageLoader")
public class ImageLoaderModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
