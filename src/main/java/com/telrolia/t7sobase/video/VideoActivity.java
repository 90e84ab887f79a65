/*
 * Plays a single video full-screen from the "url" and "title" intent extras. Plain http addresses
 * are routed through the app's video cache proxy, and playback starts without waiting for a tap.
 * All players are released when the activity pauses, and the back key goes to Jzvd first.
 */
package com.telrolia.t7sobase.video;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrolia.t7sobase.R;
import com.telrolia.t7sobase.base.BaseActivity;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.util.StatusBarUtils;

@Route(path = "/base/video")
public class VideoActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTransparentStatusBar(this);
        setContentView(R.layout.base_activity_video);
        playVideo();
    }

    private void playVideo() {
        Bundle extra = getIntent().getExtras();
        // With no extras the layout is shown but nothing is played.
        if (extra == null) {
            return;
        }

        JzvdStd jzvdStd = (JzvdStd) findViewById(R.id.jzvd);
        String url = extra.getString("url");

        if (url.startsWith("http://")) {
            url = AppContext.getVideoCache().getProxyUrl(url);
        }
        jzvdStd.setUp(url, extra.getString("title"), 0);
        // A simulated tap on the start button begins playback as soon as the screen opens.
        jzvdStd.startButton.performClick();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When Jzvd handles the back press itself, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}
