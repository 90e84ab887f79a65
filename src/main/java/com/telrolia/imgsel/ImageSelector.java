package com.telrolia.imgsel;

import android.content.Context;
import android.widget.ImageView;

import com.telrolia.imgsel.loader.ImageLoader;

/**
 * 图片选择器入口（单例），由应用设置图片加载器
 */
public class ImageSelector {

    private static final ImageSelector INSTANCE = new ImageSelector();

    private ImageLoader imageLoader;

    public static ImageSelector getInstance() {
        return INSTANCE;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void displayImage(Context context, String path, ImageView imageView) {
        if (imageLoader != null) {
            imageLoader.load(context, path, imageView);
        }
    }
}
