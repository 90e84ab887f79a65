package com.telrolia.t7so.app;

import android.content.Context;
import android.widget.ImageView;

import com.telrolia.imgsel.ImageSelector;
import com.telrolia.imgsel.loader.ImageLoader;
import com.telrolia.t7so.push.PushHelper;
import com.telrolia.t7sobase.base.BaseApplication;

public class T7soApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        //推送初始化
        PushHelper.initPush();
        ImageSelector.getInstance().setImageLoader(new ImageLoader() {
            @Override
            public void load(Context context, String imgPath, ImageView imgView) {
                com.telrolia.t7sobase.image.ImageLoader.with(context).load(imgPath).into(imgView);
            }
        });
    }

}
