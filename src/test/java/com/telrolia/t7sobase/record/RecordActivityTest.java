/*
 * Exercises the capture screen opened through "/base/record". With camera, audio and storage
 * permissions granted, a tap takes a photo and a held press records a video; each returns
 * RESULT_OK with a "type" extra and a file path. Without permissions, the denial dialog's left
 * button closes the screen. A custom camera shadow supplies real JPEG bytes, and setUp registers a
 * back-facing camera at id 0. cameraUp fires the surface callbacks by hand so the camera view's
 * surface-dependent setup runs.
 */
package com.telrolia.t7sobase.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.dialog.MaterialDialog;
import com.telrolia.smallvideo.JCameraView;
import com.telrolia.t7sobase.BaseTestSupport;
import com.telrolia.t7sobase.R;
import com.telrolia.util.AppInfoUtil;
import com.telrolia.util.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordActivityTest.JpegCamera.class)
public class RecordActivityTest {
    private Application app;

    /** The camera hardware: hands over a real JPEG where Robolectric's camera gives an empty one. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Only takePicture is replaced; every other camera call keeps ShadowCamera's behavior.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Encodes a blank 32x24 RGB image as JPEG with the JVM's ImageIO and passes it
                // straight to the jpeg callback, synchronously; the shutter and raw callbacks are
                // never called.
                ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", out);
                jpeg.onPictureTaken(out.toByteArray(), null);
            } catch (Exception e) {
                // Wraps the checked I/O failure so it surfaces as a test error.
                throw new IllegalStateException(e);
            }
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Robolectric reports no cameras until one is added, so a back-facing one is registered at
        // id 0 before each test.
        ShadowCamera.addCameraInfo(0, back);
    }

    /** Starts /base/record as PublishActivity does; with the permissions, the camera surface comes up. */
    private RecordActivity start(int state) throws Exception {
        // ARouter performs the start itself; the queued intent, which carries the "state" extra,
        // is then used to build the activity under Robolectric.
        ARouter.getInstance().build("/base/record").withInt("state", state).navigation();
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class, BaseTestSupport.nextStarted()).setup().get();
        // Idles the main looper so work posted during setup, such as the permission check,
        // completes before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static JCameraView cameraUp(RecordActivity activity) {
        JCameraView cameraView = activity.findViewById(R.id.jcameraview);
        // The camera view's first child is its SurfaceView; no real surface is ever made, so the
        // fake holder's callbacks are invoked by hand.
        SurfaceView surface = (SurfaceView) cameraView.getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        return cameraView;
    }

    private void grantAll() {
        // Granted on the application shadow before start, so the permission check at start passes.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void photoIsSavedAndReturnedAsType0() throws Exception {
        grantAll();
        RecordActivity activity = start(257);
        // With state 257 a single tap captures a photo; because the shadow calls back
        // synchronously, the result is set before performClick returns.
        cameraUp(activity).findViewById(R.id.base_jcamera_capture).performClick();

        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Type 0 is the photo case; its file sits in "t7so_smallvideo" under the storage root and
        // must not be empty.
        assertEquals(0, result.getIntExtra("type", -1));
        File photo = new File(result.getStringExtra("path"));
        assertEquals(new File(StorageUtil.getRootDir(app), "t7so_smallvideo"), photo.getParentFile());
        assertTrue(photo.length() > 0);
    }

    @Test
    public void videoIsRecordedWhileHeldAndReturnedAsType1() throws Exception {
        grantAll();
        RecordActivity activity = start(258);
        View button = cameraUp(activity).findViewById(R.id.base_jcamera_capture);
        // With state 258 a tap does not finish the screen; only a long press followed by release
        // produces a result.
        button.performClick();
        assertFalse(activity.isFinishing());

        assertTrue(button.performLongClick());
        long now = SystemClock.uptimeMillis();
        // The ACTION_UP ends the hold, after which the result carries type 1 and an .mp4 path in
        // "t7so_samllvideo".
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1, result.getIntExtra("type", -1));
        File video = new File(result.getStringExtra("path"));
        assertEquals(new File(StorageUtil.getRootDir(app), "t7so_samllvideo"), video.getParentFile());
        assertTrue(video.getName().endsWith(".mp4"));
    }

    @Test
    public void withoutPermissionsTheDeniedDialogCancelsTheScreen() throws Exception {
        RecordActivity activity = start(259);
        // Nothing was granted, so start queued AndPermission's request; denying it leaves the
        // denial dialog as the first fragment of the activity.
        BaseTestSupport.denyPendingPermissions();
        MaterialDialog denied = (MaterialDialog) activity.getSupportFragmentManager().getFragments().get(0);
        String name = AppInfoUtil.getAppName(app);
        assertEquals(activity.getString(R.string.base_camera_audio_storage_permission_denied_tips, name, name),
                ((TextView) denied.getDialog().findViewById(R.id.tvContent)).getText().toString());
        assertEquals(activity.getString(R.string.base_btn_text_denied_setting),
                ((TextView) denied.getDialog().findViewById(R.id.btnRight)).getText().toString());
        // The left button cancels and finishes the screen; the right one carries the
        // go-to-settings label checked above.
        denied.getDialog().findViewById(R.id.btnLeft).performClick();
        assertTrue(activity.isFinishing());
    }
}
