/*
 * Helpers shared by the Robolectric tests of the base module and the app. They register the
 * account route, write the preferences a login leaves, find the DWebView in a view tree, and play
 * the page's side of the JS bridge. They also wait for started activities, answer AndPermission's
 * requests, and stand in for the album insert. The page side calls the "_dsbridge" interface and
 * reads async answers from the last evaluated script. All helpers work on the one Robolectric
 * application and its shadows, so they take entries from the same queue of started activities as
 * the tests do.
 */
package com.telrolia.t7sobase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.dwebview.view.DWebView;
import com.telrolia.module_me.serviceimpl.AccountServiceImpl;
import com.telrolia.util.SpUtils;
import com.yanzhenjie.permission.PermissionActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.Map;

/** Test support for the base module: the page's side of the JS bridge, login state, permission answers. */
public final class BaseTestSupport {

    /** Path-based "/me/accountservice" as the me group declares it (merged into that group when it is there). */
    public static void accountRoute() {
        // loadInto adds a provider entry for AccountServiceImpl under path "/me/accountservice" in
        // group "me"; -1 and Integer.MIN_VALUE are passed as RouteMeta.build's priority and extra
        // arguments.
        ARouter.getInstance().addRouteGroup(new IRouteGroup() {
            @Override
            public void loadInto(Map<String, RouteMeta> atlas) {
                atlas.put("/me/accountservice", RouteMeta.build(RouteType.PROVIDER, AccountServiceImpl.class,
                        "/me/accountservice", "me", null, -1, Integer.MIN_VALUE));
            }
        });
    }

    /** The state a password login leaves. */
    public static void login(String tel, String token, String nickName) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The profile JSON is stored under a key equal to the phone number, so "me_tel" must name
        // that same key; tel "13800000001" stores {"accesstoken":"tok-1","nickname":"Ann"} under
        // "13800000001".
        SpUtils.put(app, "me_isLogin", true);
        SpUtils.put(app, "me_tel", tel);
        SpUtils.put(app, tel, new JSONObject().put("accesstoken", token).put("nickname", nickName).toString());
    }

    public static DWebView webViewOf(View view) {
        // Depth-first: returns the view itself when it is a DWebView, otherwise the first match in
        // child order, or null when the tree holds none, which tests use to show that no page was
        // created.
        if (view instanceof DWebView) {
            return (DWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DWebView found = webViewOf(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the page does: _dsbridge.call(method, {data, _dscbstub}); returns the sync answer. */
    public static JSONObject call(DWebView webView, String method, Object data, String callback) throws Exception {
        // Null data becomes JSONObject.NULL so the argument object always has a "data" key;
        // "_dscbstub" is added only when a callback name is given, and the async result then
        // arrives through answer.
        JSONObject args = new JSONObject().put("data", data == null ? JSONObject.NULL : data);
        if (callback != null) {
            args.put("_dscbstub", callback);
        }
        DWebView.JsBridge bridge = (DWebView.JsBridge) shadowOf(webView).getJavascriptInterface("_dsbridge");
        // The bridge hands back its synchronous result as a JSON string, parsed here; callers read
        // its "data" field.
        return new JSONObject(bridge.call(method, args.toString()));
    }

    /** The value the page's callback got through "cb({code,data}.data)", or null when none came yet. */
    public static JSONObject answer(DWebView webView, String callback) throws Exception {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // Only the latest evaluated script is looked at, so an earlier callback's answer is lost
        // once another script has run; until the named callback has been called, this returns
        // null.
        if (js == null || !js.startsWith(callback + "(")) {
            return null;
        }
        // Cuts the text between "callback(" and the first ".data);" to get the {code,data} object,
        // then parses its "data" field again because that field is itself a JSON string.
        String ret = js.substring(callback.length() + 1, js.indexOf(".data);"));
        return new JSONObject(new JSONObject(ret).getString("data"));
    }

    /** The next activity the app starts (ARouter starts them after its interceptors, on a pool thread). */
    public static Intent nextStarted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        // The start may happen on another thread after the triggering call returns, so this polls;
        // the array cell carries the intent out of the lambda.
        com.telrolia.t7so.Backend.waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Answers AndPermission's pending runtime request as the user denying it. */
    public static void denyPendingPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // AndPermission asks through its PermissionActivity; building that activity from the
        // queued intent and reporting empty permission and result arrays makes the request end as
        // denied.
        Intent request = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        // Advances the main looper by 200 ms so posted work, such as showing the denial dialog,
        // runs before the test checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Comes back from the settings page that AndPermission opened, nothing changed. */
    public static void returnFromSettings() {
        Application app = RuntimeEnvironment.getApplication();
        Intent request = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        // The settings screen is the activity PermissionActivity started for a result; answering
        // it with RESULT_CANCELED and no data is the user coming back without changes.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The album: Robolectric's legacy graphics can't decode the file that insertImage is given. */
    @Implements(MediaStore.Images.Media.class)
    public static class AlbumShadow {
        /**
         * Static so a test can read it after the shadowed call; it holds the path of the most
         * recent insert and is never cleared here.
         */
        public static String inserted;

        @Implementation
        protected static String insertImage(ContentResolver cr, String imagePath, String name, String description) {
            inserted = imagePath;
            // Always answers with a fixed content URI, so callers see the insert as successful.
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1";
        }
    }
}
