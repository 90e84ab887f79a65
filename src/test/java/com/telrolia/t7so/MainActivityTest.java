/*
 * Tests MainActivity's bottom tabs and push routing. The weather tab starts checked, clicking each
 * tab checks it, and a local broadcast naming tab index 2 switches to the topic tab. A "route"
 * extra on the launching intent makes the activity open that route, passing its url and title on
 * to the started page.
 */
package com.telrolia.t7so;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RadioButton;

import com.telrolia.t7sobase.web.T7soWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * In the bar's order, so index 2 is rbTopic, matching the tabIndex sent below.
     */
    private static final int[] TABS = {R.id.rbWeather, R.id.rbProfessional, R.id.rbTopic, R.id.rbTrip, R.id.rbMe};

    private boolean checked(MainActivity main, int id) {
        return ((RadioButton) main.findViewById(id)).isChecked();
    }

    @Test
    public void tabsSelectAndBroadcastSwitchesToTopic() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(checked(main, R.id.rbWeather));
        for (int id : TABS) {
            main.findViewById(id).performClick();
            assertTrue(checked(main, id));
        }

        Intent change = new Intent("apphost_change_tab_selected").putExtra("tabIndex", 2);
        LocalBroadcastManager.getInstance(main).sendBroadcast(change);
        // LocalBroadcastManager delivers sendBroadcast through a main-thread handler, so the
        // looper has to run before the tab changes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(checked(main, R.id.rbTopic));
    }

    @Test
    public void pushRouteExtraIsOpened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(app, MainActivity.class).putExtra("route", "/base/web")
                .putExtra("url", "https://docs.example/config/service_app.html").putExtra("title", "预警");
        Robolectric.buildActivity(MainActivity.class, push).setup();
        Intent[] next = new Intent[1];
        // The route is opened asynchronously, so the test polls for the started activity.
        Backend.waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The "/base/web" route resolves to T7soWebActivity, and url and title pass through
        // unchanged.
        assertEquals(T7soWebActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("https://docs.example/config/service_app.html", next[0].getStringExtra("url"));
        assertEquals("预警", next[0].getStringExtra("title"));
    }
}
