/*
 * Scans codes with ZXing, either from the back camera's preview frames or from a picture picked
 * from the gallery. The view is built in code: a full-screen SurfaceView, an animated ScanBoxView
 * over it, and an optional album link whose pick returns through onActivityResult. The camera
 * opens only when the surface exists and the fragment is resumed, and it closes when either goes
 * away. Frames and album pictures are decoded one at a time on a single background thread, which
 * alone uses the shared reader. The first text found is posted to the main thread for the
 * ResultCallback.
 */
package com.telrolia.zxingcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.telrolia.zxingcode.callback.ResultCallback;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫码：相机预览帧交给 ZXing 识别，识别出的内容交给 ResultCallback。
 * 参数 showAlbum 为是否可从相册选图识别，scanColor 为扫描框颜色
 */
public class CaptureFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final int REQUEST_ALBUM = 0x51;

    private ResultCallback resultCallback;
    private SurfaceView surfaceView;
    Camera camera;
    private boolean surfaceReady;
    /**
     * Set on the main thread when a frame is handed off and cleared on the decode thread. Volatile
     * keeps the two threads in step.
     */
    private volatile boolean decoding;
    /**
     * Set once a decode succeeds and never cleared here, so every preview frame after the first
     * result is ignored.
     */
    private volatile boolean found;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final ExecutorService decodeExecutor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CaptureFragment() {
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no arguments the defaults apply: a green frame and a visible album link.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        root.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(new ScanBoxView(context, args.getInt(ScanOptions.SCAN_COLOR, Color.GREEN)),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (args.getBoolean(ScanOptions.SHOW_ALBUM, true)) {
            TextView album = new TextView(context);
            album.setId(R.id.zxingcode_album);
            album.setText(R.string.zxingcode_album);
            album.setTextColor(Color.WHITE);
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            album.setPadding(padding, padding, padding, padding);
            album.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent pick = new Intent(Intent.ACTION_PICK);
                    pick.setType("image/*");
                    startActivityForResult(pick, REQUEST_ALBUM);
                }
            });
            root.addView(album, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        startCamera();
    }

    @Override
    public void onPause() {
        stopCamera();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        decodeExecutor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        stopCamera();
    }

    private void startCamera() {
        // Called from both onResume and surfaceCreated, so whichever happens second actually opens
        // the camera. The null check stops a second open once both have run.
        if (!surfaceReady || !isResumed() || camera != null) {
            return;
        }
        try {
            // Camera.open() returns null on a device without a back-facing camera; in that case
            // nothing starts.
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            // Continuous focus is set only when the device lists it, because setParameters fails
            // on an unsupported mode.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // This rotation only turns the on-screen preview for portrait use; the bytes passed to
            // onPreviewFrame keep the sensor orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure during setup releases whatever was opened, so camera is null again and a
            // later resume can retry.
            stopCamera();
        }
    }

    private void stopCamera() {
        if (camera != null) {
            // The callback is removed before stopping so that no frame arrives for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 预览帧（NV21）：前一帧还在识别时丢弃
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (decoding || found || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        // PlanarYUVLuminanceSource reads only the luminance plane, which is the first width*height
        // bytes of an NV21 frame. A shorter buffer is skipped; for 1280x720 the minimum is 921,600
        // bytes.
        if (data.length < width * height) {
            return;
        }
        decoding = true;
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
                decoding = false;
            }
        });
    }

    private void decode(LuminanceSource source) {
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            return;
        } finally {
            // reset runs on both the not-found and the found path, so the reader starts clean for
            // the next source.
            reader.reset();
        }
        final String text = result.getText();
        found = true;
        // The result is handed to the main thread. resultCallback is read when the post runs, so
        // whichever callback is set at that moment receives the result.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (resultCallback != null) {
                    resultCallback.onResult(text);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick for REQUEST_ALBUM that carries a uri goes on; a cancelled pick is
        // ignored.
        if (requestCode != REQUEST_ALBUM || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            InputStream in = getContext().getContentResolver().openInputStream(data.getData());
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // The pixels are copied out as ARGB ints on the main thread, and only the decode runs
            // in the background. Any failure here, including a stream BitmapFactory cannot decode,
            // ends in the catch with nothing queued.
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
            decodeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    decode(source);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 居中的方形扫描框，四角与扫描线用 scanColor 画
     */
    private static class ScanBoxView extends View {
        private final Paint paint = new Paint();
        private int lineOffset;

        ScanBoxView(Context context, int scanColor) {
            super(context);
            paint.setColor(scanColor);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The box is a centred square whose side is two thirds of the shorter dimension. In a
            // 1080x1920 view, side is 720, left is 180 and top is 600, with corner arms of 90 px
            // and a stroke of 12 px (never thinner than 4).
            int side = Math.min(getWidth(), getHeight()) * 2 / 3;
            int left = (getWidth() - side) / 2;
            int top = (getHeight() - side) / 2;
            int corner = side / 8;
            int stroke = Math.max(4, side / 60);
            // Each corner is a horizontal bar plus a vertical bar, drawn in the order top left,
            // top right, bottom left, bottom right.
            canvas.drawRect(left, top, left + corner, top + stroke, paint);
            canvas.drawRect(left, top, left + stroke, top + corner, paint);
            canvas.drawRect(left + side - corner, top, left + side, top + stroke, paint);
            canvas.drawRect(left + side - stroke, top, left + side, top + corner, paint);
            canvas.drawRect(left, top + side - stroke, left + corner, top + side, paint);
            canvas.drawRect(left, top + side - corner, left + stroke, top + side, paint);
            canvas.drawRect(left + side - corner, top + side - stroke, left + side, top + side, paint);
            canvas.drawRect(left + side - stroke, top + side - corner, left + side, top + side, paint);
            // Before layout the side is 0; skipping here also avoids a modulo by zero.
            if (side > 0) {
                // The line moves down by side/60 + 1 each frame and wraps at the bottom. With side
                // 720 it moves 13 px per frame and wraps after about 56 frames; its thickness is
                // stroke/2 + 1.
                lineOffset = (lineOffset + side / 60 + 1) % side;
                canvas.drawRect(left, top + lineOffset, left + side, top + lineOffset + stroke / 2 + 1, paint);
                // Redraws about every 16 ms, so the line keeps moving for as long as the view is
                // drawn.
                postInvalidateDelayed(16);
            }
        }
    }
}
