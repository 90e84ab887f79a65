/*
 * A pass-through screen with no layout. On creation it opens the recording route with both capture
 * buttons on and waits on request code 1. Only a successful result forwards the returned extras to
 * the publish route. It finishes itself whatever the outcome.
 */
package com.telrolia.topic.publish.trans;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.smallvideo.JCameraView;
import com.telrolia.t7sobase.base.BaseActivity;

/**
 * 打开录制界面并在录制完成后打开发布界面
 */
@Route(path = "/topic/trans")
public class PublishTransActivity extends BaseActivity {
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = new Bundle();
        bundle.putInt("state", JCameraView.BUTTON_STATE_BOTH);
        ARouter.getInstance().build("/base/record").with(bundle).navigation(this, 1);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled recording, closes this screen
        // before data is read, so the publish screen never opens.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }

        if (requestCode == 1) {
            Bundle extras = data.getExtras();
            ARouter.getInstance().build("/topic/publish").with(extras).navigation();
        }
        finish();
    }
}
