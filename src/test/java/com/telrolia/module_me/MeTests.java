/*
 * Static helpers shared by the Me tests. A static block copies all of System.out into a buffer, so
 * smsCode can read SMS codes from BackendServer's log. post calls the backend directly, and
 * phoneAccount and weChatAccount use it to create accounts and then write the preference keys the
 * app reads. The remaining helpers find fragments, started intents, recycler rows and text for
 * assertions.
 */
package com.telrolia.module_me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telrolia.t7so.Backend;
import com.telrolia.util.SpUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Test support for the Me tests: the SMS gateway's log, accounts made on the stand-in, views. */
final class MeTests {

    /**
     * Collects everything printed to System.out for the whole run and is never cleared, so smsCode
     * searches all output so far.
     */
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

    static {
        // Each byte goes both to the old System.out and to LOG, and autoflush is on, so console
        // output is unchanged.
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new java.io.OutputStream() {
            @Override
            public synchronized void write(int b) {
                out.write(b);
                LOG.write(b);
            }
        }, true));
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The last code the stand-in sent to tel, as its log shows it. */
    static String smsCode(String tel) throws Exception {
        // Needs exactly six digits after the tel, and tel is inserted unescaped, as its digits
        // carry no regex meaning.
        final Pattern pattern = Pattern.compile("SMS code for " + tel + ": (\\d{6})");
        final String[] code = new String[1];
        Backend.waitUntil(() -> {
            Matcher m = pattern.matcher(new String(LOG.toByteArray(), StandardCharsets.UTF_8));
            // Every match is taken in turn, so the last code logged for tel wins when several were
            // sent.
            while (m.find()) {
                code[0] = m.group(1);
            }
            return code[0] != null;
        });
        return code[0];
    }

    static JsonObject post(String path, String json) throws Exception {
        // The URL is t7so.server plus the "/api.appvendor.example" prefix plus path, so it follows
        // any server change a test makes.
        Request request = new Request.Builder().url(System.getProperty("t7so.server") + "/api.appvendor.example" + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        String body = new OkHttpClient().newCall(request).execute().body().string();
        // The whole reply is parsed as one JSON object with BackendServer's Gson, and callers take
        // "data" from it.
        return com.telrolia.backend.BackendServer.GSON.fromJson(body, JsonObject.class);
    }

    /** Logs tel in on the stand-in and stores the account as LoginModel does; returns the token. */
    static String phoneAccount(String tel) throws Exception {
        Backend.start();
        // The code must be requested first so that a line for tel exists in the log when smsCode
        // waits.
        post("/api/v2/passport/smscode", "{\"tel\":\"" + tel + "\"}");
        JsonObject data = post("/api/v2/passport/userlogin", "{\"tel\":\"" + tel + "\",\"code\":\"" + smsCode(tel) + "\"}").getAsJsonObject("data");
        SpUtils.put(app(), "me_tel", tel);
        // The account JSON is stored under the phone number itself as the key, next to me_tel,
        // which names that key.
        SpUtils.put(app(), tel, data.toString());
        SpUtils.put(app(), "me_isLogin", true);
        return data.get("accesstoken").getAsString();
    }

    /** Registers a WeChat user on the stand-in and stores it as LoginPresenter does. */
    static void weChatAccount(String unionid) throws Exception {
        Backend.start();
        // The unionid is sent as the accesstoken of a new user, and the token the server returns
        // is stored under me_token.
        JsonObject data = post("/api/v2/passport/reguser", "{\"accesstoken\":\"" + unionid + "\",\"nickname\":\"微信小王\"}").getAsJsonObject("data");
        SpUtils.put(app(), "me_token", data.get("accesstoken").getAsString());
        // An empty me_wechat_tel marks the account as having no bound phone.
        SpUtils.put(app(), "me_wechat_tel", "");
        SpUtils.put(app(), "me_wechat_userinfo", "{\"nickname\":\"微信小王\",\"unionid\":\"" + unionid + "\"}");
        SpUtils.put(app(), "me_is_wechat_login", true);
        SpUtils.put(app(), "me_wechat_union_id", unionid);
    }

    /**
     * Searches only this manager's own fragments, not child managers, and returns the first
     * instance in list order, or null when none matches.
     */
    static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The next activity the app started (waits for it). */
    static Intent nextActivity() throws Exception {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity pops the intent, so each started activity is returned once.
        Backend.waitUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Lays the list out and returns its row that shows text (null when none does). */
    static View row(RecyclerView list, String text) {
        // Width is exactly 1080 and height at most 20000, so only rows laid out within 20000
        // pixels become children and can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static boolean hasText(View view, String text) {
        // Needs an exact whole-text match, searching children depth first, so a row reading
        // "关于1.0.0" is not found by "关于".
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String text(View root, int id) {
        // Returns the text of the view with id under root, found with findViewById.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
