/*
 * Robolectric tests of the QR scanner screen. The first drives the full round trip: a web page's
 * t7so.scanQrCode bridge call must start CaptureActivity for a result, and after a rotation a
 * made-up preview frame holding a QR code is fed to the fragment's camera. The decoded text must
 * come back as CODE_CONTENT and then reach the page's callback named scanned with status success.
 * The second checks that, without the camera permission, a denial dialog shows the formatted tip
 * and its left button finishes the activity. setUp registers one back camera before each test so
 * the scanner has one to find.
 */
package com.telrolia.zxingcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telrolia.dialog.MaterialDialog;
import com.telrolia.dwebview.view.DWebView;
import com.telrolia.t7sobase.BaseTestSupport;
import com.telrolia.t7sobase.web.T7soWebActivity;
import com.telrolia.util.AppInfoUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    /**
     * The Robolectric application, used to grant permissions, build intents and read the app name.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Camera 0 is added as back-facing, so the shadow camera list holds one camera for the
        // scanner.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** One NV21 preview frame showing the QR code of text in its middle. */
    private static byte[] frameWithQrCode(String text, int width, int height) throws Exception {
        // The code takes three quarters of the shorter side; for a 640x480 preview, side is 480 *
        // 3 / 4 = 360.
        int side = Math.min(width, height) * 3 / 4;
        // The matrix is side by side pixels, quiet zone included; a true bit is a dark module.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a width*height luminance plane followed by interleaved chroma at half that size;
        // 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Every luminance byte starts white, so only the code's dark modules differ.
        Arrays.fill(frame, (byte) 0xFF);
        // A chroma value of 0x80 is neutral, so the frame is plain grey levels.
        Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
        // This centres the code; with 640x480 and side 360, left is 140 and top is 60.
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (matrix.get(x, y)) {
                    // Only the luminance plane is written, row-major with stride width, which is
                    // what the decoder reads.
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    @Test
    public void pageScanGetsTheTextOfTheQrCodeInFrontOfTheCamera() throws Exception {
        BaseTestSupport.accountRoute();
        ARouter.getInstance().build("/base/web").withString("url", "https://docs.example/scan.html").navigation();
        // Under Robolectric, starting an activity only records the intent, so the test builds the
        // web activity itself.
        T7soWebActivity web = Robolectric.buildActivity(T7soWebActivity.class, BaseTestSupport.nextStarted()).setup().get();
        DWebView webView = BaseTestSupport.webViewOf(web.findViewById(com.telrolia.t7sobase.R.id.flContainer));
        BaseTestSupport.call(webView, "t7so.scanQrCode", null, "scanned");
        ShadowActivity.IntentForResult scan = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The default true makes this pass only when the extra was explicitly set to false.
        assertEquals(false, scan.intent.getBooleanExtra(ScanOptions.SHOW_ALBUM, true));

        // The permission is granted before the scanner is built, so it never asks.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup();
        // Idling runs the work posted on the main looper, such as fragment transactions.
        shadowOf(Looper.getMainLooper()).idle();
        // a rotation keeps one scanner, and it still answers
        CaptureActivity capture = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, capture.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CaptureFragment).count());
        CaptureFragment fragment = (CaptureFragment) capture.getSupportFragmentManager().findFragmentById(R.id.fmContainer);
        // This relies on the SurfaceView being the first child of the fragment's root view.
        SurfaceView surface = (SurfaceView) ((ViewGroup) fragment.getView()).getChildAt(0);
        // The fake holder never fires its callbacks itself. Calling surfaceCreated runs the
        // fragment's setup, after which fragment.camera is read.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // The frame must match the configured preview size, or the decoder reads the bytes with
        // the wrong width.
        Camera.Size size = fragment.camera.getParameters().getPreviewSize();
        shadowOf(fragment.camera).invokePreviewCallback(frameWithQrCode("https://t7so.example/share?id=42", size.width, size.height));
        // The test does not assume the result is set synchronously by the preview callback, so it
        // waits for finishing.
        com.telrolia.t7so.Backend.waitUntil(capture::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        Intent result = shadowOf(capture).getResultIntent();
        assertEquals("https://t7so.example/share?id=42", result.getStringExtra(ScanOptions.CODE_CONTENT));
        // receiveResult uses the request intent to find the request code that the web activity
        // started the scanner with.
        shadowOf(web).receiveResult(scan.intent, Activity.RESULT_OK, result);
        // The answer reaches the page through evaluated JavaScript, which may come later.
        com.telrolia.t7so.Backend.waitUntil(() -> shadowOf(webView).getLastEvaluatedJavascript() != null);
        JSONObject answer = BaseTestSupport.answer(webView, "scanned");
        assertEquals("success", answer.getString("status"));
        assertEquals("https://t7so.example/share?id=42", answer.getString("data"));
    }

    @Test
    public void withoutCameraPermissionTheDeniedDialogCancelsTheScanner() {
        // No camera permission is granted in this test.
        Intent intent = new Intent(app, CaptureActivity.class).putExtra(ScanOptions.SHOW_ALBUM, false);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        BaseTestSupport.denyPendingPermissions();
        // The denial dialog is expected to be the first fragment of the activity.
        MaterialDialog denied = (MaterialDialog) capture.getSupportFragmentManager().getFragments().get(0);
        String name = AppInfoUtil.getAppName(app);
        // The tip takes the app name for both of its format arguments.
        assertEquals(capture.getString(R.string.zxingcode_camera_permission_denied_tips, name, name),
                ((TextView) denied.getDialog().findViewById(com.telrolia.dialog.R.id.tvContent)).getText().toString());
        denied.getDialog().findViewById(com.telrolia.dialog.R.id.btnLeft).performClick();
        // Clicking the left button must finish the scanner.
        assertTrue(capture.isFinishing());
    }
}
