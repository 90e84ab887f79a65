/*
 * Drives the launch screen under Robolectric in three cases. On a first start the policy must be
 * accepted before continuing. With the policy already accepted, remote config is fetched before
 * the main screen opens. In the last case the config server never answers. Each test launches from
 * the package's launcher intent and reads the next started activity from the application shadow;
 * setUp restarts Backend and resets the two key fields, so one test's decrypted keys never reach
 * the next.
 */
package com.telrolia.t7so;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.t7so.splash.SplashActivity;
import com.telrolia.t7sobase.init.Secrets;
import com.telrolia.t7sobase.iprovider.IConfigProvider;
import com.telrolia.util.SpUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        // The Secrets fields are static and outlive a single test in the same JVM, so they are
        // reset before every launch.
        Secrets.desKey = "";
        Secrets.secretKey = "";
    }

    private ActivityController<SplashActivity> launch() {
        // Starts the activity with the intent the package declares as its launcher entry, as the
        // home screen would.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start, resume and visible, so the views are laid out and clickable
        // when the test reads them.
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup();
    }

    private Intent nextStarted() {
        // Each call takes one entry off the shadow's queue of started activities, so a second call
        // returns null unless another start happened in between.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstStartNeedsAgreementBeforeMain() {
        SplashActivity splash = launch().get();
        assertEquals("V1.0.0", ((TextView) splash.findViewById(R.id.tvVersion)).getText().toString());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.llPolicy).getVisibility());
        assertTrue(((TextView) splash.findViewById(R.id.tvPolicy)).getText().toString().contains("《隐私政策》"));

        // Pressing start while the agreement box is unticked only shows the tips view: the screen
        // neither finishes nor starts anything.
        splash.findViewById(R.id.tvStart).performClick();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tipsView).getVisibility());
        assertFalse(splash.isFinishing());
        assertNull(nextStarted());

        splash.findViewById(R.id.imgAgree).performClick();
        splash.findViewById(R.id.tvStart).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Acceptance is persisted under "is_agree_policy", the same key the other tests preset to
        // skip the policy step.
        assertEquals(true, SpUtils.get(app, "is_agree_policy", false));
    }

    @Test
    public void agreedStartLoadsConfigThenOpensMain() throws Exception {
        SpUtils.put(app, "is_agree_policy", true);
        SplashActivity splash = launch().get();
        assertEquals(View.GONE, splash.findViewById(R.id.llPolicy).getVisibility());

        Intent[] next = new Intent[1];
        // Config loading finishes after launch returns, so the test polls until an activity is
        // started; the one-element array lets the lambda hand the intent back out.
        Backend.waitUntil(() -> (next[0] = nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // the keys arrive DES-encrypted and are kept decrypted
        assertEquals("caiyun-demo-token", Secrets.desKey);
        assertEquals("heweather-demo-key", Secrets.secretKey);

        String saved = (String) SpUtils.get(app, "app_config", "");
        // The persisted config keeps the key as it was received, not decrypted; only the Secrets
        // fields hold the decrypted values.
        assertEquals("1+NenP7Twsl3GAfAo+wTLKJAiP90vOmY", new JSONObject(saved).getJSONObject("weather").getString("caiyunkey"));
        // The "/app/config" provider must serve exactly the JSON that was persisted.
        IConfigProvider provider = (IConfigProvider) ARouter.getInstance().build("/app/config").navigation();
        assertEquals(saved, provider.getConfigJson());
    }

    @Test
    public void configThatNeverAnswersTimesOutToMain() throws Exception {
        SpUtils.put(app, "is_agree_policy", true);
        // Port 0 binds any free port; the socket never accepts, so the app's request connects but
        // gets no answer once the server property points at it.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("t7so.server", "http://127.0.0.1:" + silent.getLocalPort());
            long start = System.currentTimeMillis();
            launch();
            Intent[] next = new Intent[1];
            Backend.waitUntil(() -> (next[0] = nextStarted()) != null);
            // At least 3000 ms must pass before the main screen starts, which shows the wait ended
            // by timing out rather than by a quick failure.
            assertTrue(System.currentTimeMillis() - start >= 3000);
            assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
            // No config arrived, so the key keeps the value setUp gave it.
            assertEquals("", Secrets.desKey);
        } finally {
            // Runs Backend.start again even when an assertion failed, after the server property
            // was redirected to the silent socket.
            Backend.start();
        }
    }
}
