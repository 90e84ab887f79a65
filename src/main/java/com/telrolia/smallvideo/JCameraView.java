/*
 * Full-screen camera view that builds its own preview surface, a round capture button and a close
 * button in code. The camera opens only after the host has called onResume and the surface exists,
 * and it closes on onPause or surface loss. A tap takes a still photo, rotates it upright and
 * passes it to the listener. A long press starts MediaRecorder on the unlocked camera, and lifting
 * or cancelling the touch stops it and reports the file path with a thumbnail. setSaveVideoPath
 * must be called first, otherwise a long press records nothing.
 */
package com.telrolia.smallvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrolia.smallvideo.listener.JCameraListener;
import com.telrolia.t7sobase.R;
import com.telrolia.t7sobase.init.MediaHelper;

import java.io.File;

/**
 * 拍照、录像控件：点按拍照（android.hardware.Camera），长按录像、松开结束（MediaRecorder）。
 * features：257 只拍照，258 只录像，259 两者都可
 */
public class JCameraView extends FrameLayout implements SurfaceHolder.Callback {
    /**
     * Any value other than these acts like BOTH, because the click and long-click handlers test
     * only for the two single-feature values.
     */
    public static final int BUTTON_STATE_ONLY_CAPTURE = 257;
    public static final int BUTTON_STATE_ONLY_RECORDER = 258;
    public static final int BUTTON_STATE_BOTH = 259;

    private final SurfaceView surfaceView;
    /**
     * Null whenever no camera is open; takePicture, startRecord and releaseCamera all test it
     * before use.
     */
    private Camera camera;
    /**
     * Non-null only while a recording is being set up or running; the touch listener uses this to
     * decide whether lifting the finger stops a recording.
     */
    private MediaRecorder mediaRecorder;
    /**
     * Absolute path of the current or most recent recording, chosen when recording starts and read
     * again in stopRecord.
     */
    private String videoPath;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; together with resumed it gates
     * opening the camera.
     */
    private boolean surfaceReady;
    /**
     * Set by onResume and cleared by onPause; startPreview opens the camera only when this and
     * surfaceReady are both true.
     */
    private boolean resumed;

    /**
     * Default video bit rate, in bits per second, passed unchanged to setVideoEncodingBitRate.
     */
    private int mediaQuality = 1600000;
    private String saveVideoPath;
    /**
     * Starts as BOTH, so taps and long presses both work until setFeatures says otherwise.
     */
    private int features = BUTTON_STATE_BOTH;
    private JCameraListener listener;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        // The preview surface is added first, so the buttons added after it draw on top of it.
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        // Registering this view as the holder callback is what drives surfaceCreated and
        // surfaceDestroyed, and through them when the camera may open.
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The sizes below are in dp and converted with the screen density; for example, at density
        // 3.0 the 72 dp button becomes 216 pixels wide.
        float density = getResources().getDisplayMetrics().density;

        View captureButton = new View(context);
        captureButton.setId(R.id.base_jcamera_capture);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.WHITE);
        circle.setStroke((int) (4 * density), Color.LTGRAY);
        captureButton.setBackground(circle);
        LayoutParams buttonParams = new LayoutParams((int) (72 * density), (int) (72 * density), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        buttonParams.bottomMargin = (int) (48 * density);
        addView(captureButton, buttonParams);
        captureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (features != BUTTON_STATE_ONLY_RECORDER) {
                    takePicture();
                }
            }
        });
        captureButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // When recording is not allowed or fails to start, this returns false and the
                // press is not consumed, so releasing it can still fire the click and take a
                // photo. Returning true suppresses that click.
                return features != BUTTON_STATE_ONLY_CAPTURE && startRecord();
            }
        });
        // The touch listener runs before the view's own handling, so it sees the release of a long
        // press. While a recorder exists, it stops recording and consumes the event, which also
        // keeps the view from treating the release as a click.
        captureButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (mediaRecorder != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                    stopRecord();
                    return true;
                }
                // Returning false for every other event leaves press, long-press and click
                // detection to the view itself.
                return false;
            }
        });

        TextView closeButton = new TextView(context);
        closeButton.setId(R.id.base_jcamera_close);
        closeButton.setText("✕");
        closeButton.setTextColor(Color.WHITE);
        closeButton.setTextSize(24);
        closeButton.setGravity(Gravity.CENTER);
        LayoutParams closeParams = new LayoutParams((int) (56 * density), (int) (56 * density), Gravity.BOTTOM | Gravity.START);
        closeParams.bottomMargin = (int) (56 * density);
        closeParams.leftMargin = (int) (40 * density);
        addView(closeButton, closeParams);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only notifies the listener through onEmpty; the view neither releases
                // the camera nor hides itself here.
                if (listener != null) {
                    listener.onEmpty();
                }
            }
        });
    }

    /**
     * 录像的码率
     */
    public void setMediaQuality(int quality) {
        // Takes effect from the next recording, since startRecord reads the value only while
        // configuring the recorder.
        mediaQuality = quality;
    }

    /**
     * 录像保存的文件夹
     */
    public void setSaveVideoPath(String path) {
        // The mkdirs result is not checked; if the folder still cannot be made, the failure
        // surfaces later in startRecord, where any exception abandons the recording.
        saveVideoPath = path;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public void setFeatures(int features) {
        // Read on every tap and long press, so a change applies to the very next gesture.
        this.features = features;
    }

    /**
     * A null listener is allowed; every callback site checks for null before calling it.
     */
    public void setJCameraLisenter(JCameraListener listener) {
        this.listener = listener;
    }

    /**
     * Meant to follow the host's own resume; the camera opens now only if the surface already
     * exists, otherwise surfaceCreated opens it later.
     */
    public void onResume() {
        resumed = true;
        startPreview();
    }

    public void onPause() {
        resumed = false;
        // The recorder goes first because releaseRecorder reconnects the camera, which still has
        // to be open at that point. A recording cut short by pause is reset without stop, so no
        // file is reported to the listener.
        if (mediaRecorder != null) {
            releaseRecorder();
        }
        releaseCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // Covers the case where resume came first; startPreview still returns early if the host
        // has not resumed yet.
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The camera must stop drawing into the surface before it goes away, so it is released
        // here rather than waiting for onPause; a later surfaceCreated reopens it if the view is
        // still resumed.
        releaseCamera();
    }

    private void startPreview() {
        // The camera != null test stops a second open when both onResume and surfaceCreated call
        // in.
        if (!resumed || !surfaceReady || camera != null) {
            return;
        }
        try {
            // Camera.open() with no argument opens the first back-facing camera and returns null
            // on a device without one, which is why the null check follows.
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            // Continuous picture focus is set only when the device lists it; otherwise the camera
            // keeps its default focus mode.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // Rotates only the on-screen preview by 90 degrees for a portrait layout; the still
            // photo and the recording get their own 90-degree turn in takePicture and startRecord.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            // Any failure here, such as the camera being held elsewhere, releases what was opened
            // so camera returns to null and a later resume or surface creation can retry.
            e.printStackTrace();
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            // Setting camera to null afterwards is what lets startPreview open a new one later.
            camera.release();
            camera = null;
        }
    }

    private void takePicture() {
        if (camera == null) {
            return;
        }
        // Only the JPEG callback is passed; the shutter and raw callbacks are left null.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // A null or undecodable JPEG leaves bitmap null, and then nothing is reported.
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    // 后置摄像头的照片是横的，转成竖屏
                    Matrix matrix = new Matrix();
                    matrix.setRotate(90);
                    // createBitmap with the rotation matrix yields a new bitmap with width and
                    // height swapped; for example, a 1920 by 1080 capture becomes 1080 by 1920.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                if (bitmap != null && listener != null) {
                    // The view keeps no reference to the bitmap after handing it over.
                    listener.onCaptured(bitmap);
                }
            }
        });
    }

    private boolean startRecord() {
        // Without an open camera or a save folder there is nothing to record into, and returning
        // false leaves the long press unconsumed.
        if (camera == null || saveVideoPath == null) {
            return false;
        }
        // Each recording gets a new file named from the current time in milliseconds, kept in
        // videoPath so stopRecord can report or delete it.
        videoPath = new File(saveVideoPath, "video_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        try {
            // unlock hands the camera to MediaRecorder; releaseRecorder later calls reconnect to
            // take it back.
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            // MediaRecorder needs its sources set first, then the output format, then the
            // encoders; breaking this order makes the setters throw IllegalStateException.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The frame size follows the 480p camcorder profile when the device has one; otherwise
            // no size is set and the recorder keeps its own default.
            CamcorderProfile profile = CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)
                    ? CamcorderProfile.get(CamcorderProfile.QUALITY_480P) : null;
            if (profile != null) {
                mediaRecorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
            }
            mediaRecorder.setVideoEncodingBitRate(mediaQuality);
            // Only tags the file to play rotated by 90 degrees; the frames themselves are stored
            // unrotated.
            mediaRecorder.setOrientationHint(90);
            mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            mediaRecorder.setOutputFile(videoPath);
            // prepare must come after every setter and before start; a failure in any of these
            // steps lands in the catch below.
            mediaRecorder.prepare();
            mediaRecorder.start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Releasing also reconnects the camera and nulls mediaRecorder, so the touch listener
            // will not try to stop a recording that never began.
            releaseRecorder();
            return false;
        }
    }

    private void stopRecord() {
        boolean recorded = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // 录制时间过短时没有数据
            recorded = false;
            // The unusable file is deleted and the listener is not told about it; releaseRecorder
            // below runs either way.
            new File(videoPath).delete();
        }
        // Runs on both paths, nulling mediaRecorder so later touches are ignored and reconnecting
        // the camera so the preview can go on.
        releaseRecorder();
        if (listener != null && recorded) {
            // The thumbnail is made from the finished file, so this must come after stop and
            // release; the listener receives the absolute path chosen in startRecord.
            listener.onCapturedWithPath(videoPath, MediaHelper.getVideoThumbnail(videoPath));
        }
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            // reset and then release return the recorder to idle and free it; with no recorder the
            // method skips straight to reconnecting the camera.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            try {
                // reconnect takes the camera back after the unlock in startRecord; a failure is
                // only logged and does not stop the release from completing.
                camera.reconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
