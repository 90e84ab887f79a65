/*
 * Opens "/base/video" with a URL and a title while a connected Wi-Fi network is active. It checks
 * that the Jzvd player is preparing that URL, shows the title and is registered as the current
 * player. In full screen a back press only leaves full screen. Pausing the activity releases the
 * player, so the next back press finishes the activity.
 */
package com.telrolia.t7sobase.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.t7sobase.BaseTestSupport;
import com.telrolia.t7sobase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;
import cn.jzvd.JzvdStd;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Test
    public void playsTheUrlWithTitleLeavesFullScreenOnBackAndReleasesOnPause() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets a connected Wi-Fi network as active before the player starts; the test expects the
        // player to reach the preparing state.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ARouter.getInstance().build("/base/video").withString("url", "http://v.example/clip.mp4").withString("title", "短片").navigation();
        // The route call queues the start, and the activity is built from that queued intent.
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, BaseTestSupport.nextStarted()).setup();
        VideoActivity activity = controller.get();

        JzvdStd player = activity.findViewById(R.id.jzvd);
        assertEquals("http://v.example/clip.mp4", player.jzDataSource.getCurrentUrl());
        assertEquals("短片", player.titleTextView.getText().toString());
        assertEquals(Jzvd.CURRENT_STATE_PREPARING, player.currentState);
        assertSame(player, JzvdMgr.getCurrentJzvd());

        player.startWindowFullscreen();
        Thread.sleep(Jzvd.FULL_SCREEN_NORMAL_DELAY + 50); // the player ignores back just after a screen change
        // In full screen, back is taken by the player to leave full screen, so the activity keeps
        // running.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // The same wait follows the exit from full screen so the later back press is not ignored.
        Thread.sleep(Jzvd.FULL_SCREEN_NORMAL_DELAY + 50);
        controller.pause();
        // Pausing clears the current player; with none left, back reaches the activity and
        // finishes it.
        assertNull(JzvdMgr.getCurrentJzvd());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
