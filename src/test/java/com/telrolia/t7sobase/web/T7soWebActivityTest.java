/*
 * Tests the in-app browser opened through "/base/web" and the "t7so.*" methods its page can call
 * over the JS bridge. These cover titles and history, opening modules and other pages,
 * orientation, tip refresh broadcasts, user info, location, saving images, and opening or
 * downloading other apps. Each test opens the activity through ARouter, builds it from the queued
 * intent, finds the DWebView under the container, and drives the page side with call and answer.
 * Synchronous methods return their result directly; asynchronous ones write it to the named
 * callback. setUp starts Backend, whose returned address prefixes the download URLs.
 */
package com.telrolia.t7sobase.web;

import static com.telrolia.t7sobase.BaseTestSupport.answer;
import static com.telrolia.t7sobase.BaseTestSupport.call;
import static com.telrolia.t7sobase.BaseTestSupport.webViewOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.dwebview.view.DWebView;
import com.telrolia.t7so.Backend;
import com.telrolia.t7sobase.BaseTestSupport;
import com.telrolia.t7sobase.R;
import com.telrolia.util.FileCacheUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class T7soWebActivityTest {
    private Application app;
    /**
     * Address returned by Backend.start; image and APK URLs are built on it so the requests reach
     * the test server.
     */
    private String server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Backend.start();
        BaseTestSupport.accountRoute();
    }

    /** Opens /base/web as the app's callers do and returns the started activity. */
    private T7soWebActivity open(String url, String title) throws Exception {
        ARouter.getInstance().build("/base/web").withString("url", url).withString("title", title).navigation();
        // nextStarted polls, since ARouter may start the activity from a pool thread after
        // navigation returns.
        return Robolectric.buildActivity(T7soWebActivity.class, BaseTestSupport.nextStarted()).setup().get();
    }

    @Test
    public void browserLoadsTitlesWalksHistoryRefreshesAndCloses() throws Exception {
        T7soWebActivity activity = open("https://docs.example/page.html", "");
        DWebView webView = webViewOf(activity.findViewById(R.id.flContainer));
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("https://docs.example/page.html", shadow.getLastLoadedUrl());

        // Opened with an empty title, the bar takes the first title the page reports; a second
        // title does not replace it.
        shadow.getWebChromeClient().onReceivedTitle(webView, "页面标题");
        TextView title = activity.findViewById(R.id.tvTitle);
        assertEquals("页面标题", title.getText().toString());
        shadow.getWebChromeClient().onReceivedTitle(webView, "另一个");
        assertEquals("页面标题", title.getText().toString());

        activity.findViewById(R.id.imgRefresh).performClick();
        // The refresh button triggers exactly one reload of the current page.
        assertEquals(1, shadow.getReloadInvocations());

        shadow.setCanGoBack(true);
        // Back walks web history while any remains and closes the screen only once there is none.
        activity.findViewById(R.id.imgBack).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadow.setCanGoBack(false);
        activity.findViewById(R.id.imgBack).performClick();
        assertTrue(activity.isFinishing());

        T7soWebActivity other = open("https://docs.example/other.html", "协议");
        assertEquals("协议", ((TextView) other.findViewById(R.id.tvTitle)).getText().toString());
        shadowOf(webViewOf(other.findViewById(R.id.flContainer))).setCanGoBack(true);
        // Close finishes the screen even though history remains, unlike back.
        other.findViewById(R.id.imgClose).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void pageOpensModulesAndPagesSetsOrientationAndRefreshesTips() throws Exception {
        T7soWebActivity activity = open("https://docs.example/page.html", "页");
        DWebView webView = webViewOf(activity.findViewById(R.id.flContainer));

        // openModule navigates to "path" and passes the data's fields as string extras, "path"
        // included, so the started intent carries both "url" and "path".
        call(webView, "t7so.openModule", new JSONObject().put("path", "/base/video").put("url", "https://v.example/a.mp4"), null);
        Intent module = BaseTestSupport.nextStarted();
        assertEquals("com.telrolia.t7sobase.video.VideoActivity", module.getComponent().getClassName());
        assertEquals("https://v.example/a.mp4", module.getStringExtra("url"));
        assertEquals("/base/video", module.getStringExtra("path"));

        call(webView, "t7so.openWebPage", new JSONObject().put("url", "https://docs.example/b.html").put("title", "B"), null);
        Intent page = BaseTestSupport.nextStarted();
        assertEquals(T7soWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://docs.example/b.html", page.getStringExtra("url"));
        assertEquals("B", page.getStringExtra("title"));

        // The orientation is polled for, because it may be applied after the bridge call has
        // returned.
        call(webView, "t7so.setScreenOrientation", "LANDSCAPE", null);
        Backend.waitUntil(() -> activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        final int[] tips = {0};
        // Counts local broadcasts with action "weather_tips_get_data"; a single refreshTips call
        // must send exactly one.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tips[0]++;
            }
        }, new IntentFilter("weather_tips_get_data"));
        call(webView, "t7so.refreshTips", null, null);
        Backend.waitUntil(() -> tips[0] == 1);
    }

    @Test
    public void userInfoLoggedOutThenLoggedIn() throws Exception {
        DWebView webView = webViewOf(open("https://docs.example/page.html", "页").findViewById(R.id.flContainer));
        // getUserInfo answers synchronously; its "data" is a JSON string whose "status" is
        // "failed" while logged out.
        JSONObject out = new JSONObject(call(webView, "t7so.getUserInfo", null, null).getString("data"));
        assertEquals("failed", out.getString("status"));

        BaseTestSupport.login("13800000001", "tok-1", "Ann");
        JSONObject in = new JSONObject(call(webView, "t7so.getUserInfo", null, null).getString("data"));
        assertEquals("success", in.getString("status"));
        // After login, the same page gets the stored token and tel without reloading, so the login
        // state is read on each call.
        assertEquals("tok-1", in.getJSONObject("data").getString("token"));
        assertEquals("13800000001", in.getJSONObject("data").getString("tel"));
    }

    @Test
    public void locateAnswersTheFixOrTheFailure() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        DWebView webView = webViewOf(open("https://docs.example/page.html", "页").findViewById(R.id.flContainer));

        // With the permissions but no known location, the first locate answers "failed" through
        // callback cb1.
        call(webView, "t7so.locate", null, "cb1");
        Backend.waitUntil(() -> shadowOf(webView).getLastEvaluatedJavascript() != null);
        assertEquals("failed", answer(webView, "cb1").getString("status"));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(24.48);
        fix.setLongitude(118.09);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        call(webView, "t7so.locate", null, "cb2");
        // The second answer is told apart by its callback name, since until it arrives the last
        // evaluated script is still cb1's answer.
        Backend.waitUntil(() -> shadowOf(webView).getLastEvaluatedJavascript().startsWith("cb2("));
        JSONObject located = answer(webView, "cb2");
        assertEquals("success", located.getString("status"));
        // Coordinates come back as the fix's values, compared within 1e-6.
        assertEquals(24.48, located.getJSONObject("data").getDouble("latitude"), 1e-6);
        assertEquals(118.09, located.getJSONObject("data").getDouble("longitude"), 1e-6);
    }

    @Test
    @Config(shadows = BaseTestSupport.AlbumShadow.class)
    public void saveImageToAlbumKeepsImagesAndSkipsOthers() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DWebView webView = webViewOf(open("https://docs.example/page.html", "页").findViewById(R.id.flContainer));
        // Mixes a text response and a PNG from the test server; only the image is saved and handed
        // to the album.
        JSONArray urls = new JSONArray()
                .put(server + "/img.example/base/notes.txt?text=hello")
                .put(server + "/img.example/base/image.png?w=40&h=30");

        call(webView, "t7so.saveImageToAlbum", urls, "save");
        Backend.waitUntil(() -> shadowOf(webView).getLastEvaluatedJavascript() != null);
        assertEquals("success", answer(webView, "save").getString("status"));
        File dir = FileCacheUtils.getCacheSubDir(app, "ec_download/");
        assertTrue(new File(dir, "image.png").exists());
        assertFalse(new File(dir, "notes.plain").exists());
        assertEquals(new File(dir, "image.png").getAbsolutePath(), BaseTestSupport.AlbumShadow.inserted);

        // an image that fails to download leaves the rest saved and the page told of the failure
        assertTrue(new File(dir, "image.png").delete());
        call(webView, "t7so.saveImageToAlbum", new JSONArray().put("http://127.0.0.1:9/gone.png")
                .put(server + "/img.example/base/image.png?w=40&h=30"), "partly");
        Backend.waitUntil(() -> shadowOf(webView).getLastEvaluatedJavascript().startsWith("partly("));
        assertEquals("failed", answer(webView, "partly").getString("status"));
        assertTrue(new File(dir, "image.png").exists());

        // An empty list answers "failed", not success.
        call(webView, "t7so.saveImageToAlbum", new JSONArray(), "empty");
        Backend.waitUntil(() -> shadowOf(webView).getLastEvaluatedJavascript().startsWith("empty("));
        assertEquals("failed", answer(webView, "empty").getString("status"));
    }

    @Test
    public void openAppBySchemeOrDownloadsAndInstalls() throws Exception {
        DWebView webView = webViewOf(open("https://docs.example/page.html", "页").findViewById(R.id.flContainer));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.other";
        // The package is installed and the scheme intent resolves to one of its activities, so
        // openApp starts the scheme instead of downloading.
        shadowOf(app.getPackageManager()).installPackage(installed);
        Intent scheme = new Intent().setData(Uri.parse("other://open/item?id=3")).setPackage("com.example.other");
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.example.other";
        handler.activityInfo.name = "com.example.other.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(scheme, handler);

        call(webView, "t7so.openApp", new JSONObject().put("and_pkgName", "com.example.other")
                .put("and_apkUrl", server + "/dl.example/base/app.apk?pkg=x").put("and_scheme", "other://open/item?id=3"), null);
        // Read straight from the shadow queue, because this start happens during the bridge call
        // itself.
        assertEquals("other://open/item?id=3", shadowOf(app).getNextStartedActivity().getDataString());

        // For a package that is not installed, the APK is downloaded into the download cache and
        // an ACTION_VIEW install intent through the app's FileProvider authority is started.
        openAppOnJavaBridge(webView, "com.example.fresh", server + "/dl.example/base/app.apk?pkg=com.example.fresh");
        Intent install = BaseTestSupport.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.telrolia.t7so.fileprovider", install.getData().getAuthority());
        File apk = new File(FileCacheUtils.getCacheSubDir(app, "ec_download/"), "app.apk");
        assertTrue(apk.length() > 0);
    }

    @Test
    public void openAppKeepsAndInstallsNoFailedDownloadNorAnotherPackagesApk() throws Exception {
        DWebView webView = webViewOf(open("https://docs.example/page.html", "页").findViewById(R.id.flContainer));
        // Two failing cases: a path the server does not have, and an APK served for pkg
        // com.example.other while com.example.fresh is asked for; neither leaves a file nor starts
        // an install.
        openAppOnJavaBridge(webView, "com.example.fresh", server + "/dl.example/base/missing.apk");
        openAppOnJavaBridge(webView, "com.example.fresh", server + "/dl.example/base/app.apk?pkg=com.example.other");
        File dir = FileCacheUtils.getCacheSubDir(app, "ec_download/");
        assertFalse(new File(dir, "missing.apk").exists());
        assertFalse(new File(dir, "app.apk").exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The page's calls arrive on WebView's JavaBridge thread. */
    private static void openAppOnJavaBridge(DWebView webView, String pkgName, String apkUrl) throws Exception {
        JSONObject params = new JSONObject().put("and_pkgName", pkgName).put("and_apkUrl", apkUrl).put("and_scheme", "fresh://");
        // Makes the call on a separate thread, as WebView's JavaBridge thread would, and waits
        // until that thread has ended.
        Thread javaBridge = new Thread(() -> {
            try {
                call(webView, "t7so.openApp", params, null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        javaBridge.start();
        Backend.waitUntil(() -> !javaBridge.isAlive());
    }

    @Test
    public void resultOfAnotherRequestLeavesThePageAlone() throws Exception {
        T7soWebActivity activity = open("https://docs.example/page.html", "页");
        Fragment container = activity.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        // Results for request codes the page never asked for, whether OK or cancelled, must not
        // reach the page, so no script is evaluated.
        container.onActivityResult(7, android.app.Activity.RESULT_OK, new Intent());
        container.onActivityResult(20, android.app.Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(webViewOf(activity.findViewById(R.id.flContainer))).getLastEvaluatedJavascript());
    }
}
