/*
 * Single shared entry point of the image picker. The app registers an ImageLoader once and
 * displayImage forwards loads to it. start opens the selection activity by class name, passing the
 * config as the "config" extra, from either an Activity or a Fragment.
 */
package com.telrolia.imgsel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.telrolia.imgsel.loader.ImageLoader;

/**
 * 图片选择器入口（单例），由应用设置图片加载器
 */
public class ImageSelector {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final ImageSelector INSTANCE = new ImageSelector();

    private ImageLoader imageLoader;

    public static ImageSelector getInstance() {
        return INSTANCE;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void displayImage(Context context, String path, ImageView imageView) {
        // Until setImageLoader has been called, displayImage does nothing and the ImageView keeps
        // whatever it was showing.
        if (imageLoader != null) {
            imageLoader.load(context, path, imageView);
        }
    }

    /**
     * 打开选择页，选中的图片路径在结果的 "result" 中
     */
    public void start(Activity activity, ImageConfig config, int requestCode) {
        activity.startActivityForResult(selectIntent(activity, config), requestCode);
    }

    public void start(Fragment fragment, ImageConfig config, int requestCode) {
        fragment.startActivityForResult(selectIntent(fragment.getContext(), config), requestCode);
    }

    private static Intent selectIntent(Context context, ImageConfig config) {
        // The activity is named by a string rather than a class reference, so it must be declared
        // under exactly this name, or starting it throws ActivityNotFoundException.
        return new Intent().setClassName(context, "com.telrolia.imgsel.image.ImageSelectActivity").putExtra("config", config);
    }
}
