/*
 * Covers push startup and notification clicks. The test starts nothing itself but waits for a
 * registration id, so registration comes from the application's own startup, and that registration
 * has started AliasService. A notification with after_open "go_custom" and route and url extras
 * then starts MainActivity carrying both extras, which MainActivityTest shows leads on to the
 * route.
 */
package com.telrolia.t7so;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.telrolia.t7so.service.AliasService;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PushHelperTest {

    @Test
    public void registersThenOpensTheRouteOfANotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushAgent agent = PushAgent.getInstance(app);
        Backend.waitUntil(() -> !agent.getRegistrationId().isEmpty());
        // The first started service is AliasService.
        assertEquals(AliasService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        UMessage msg = new UMessage();
        msg.after_open = "go_custom";
        msg.extra = new HashMap<>();
        msg.extra.put("route", "/app/main");
        msg.extra.put("url", "https://trip.example/trip/index.html");
        // The click handler is called directly, as a tap on the notification would call it.
        agent.getNotificationClickHandler().handleMessage(app, msg);
        Intent[] next = new Intent[1];
        // The start is asynchronous, so the test polls for it.
        Backend.waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("/app/main", next[0].getStringExtra("route"));
        assertEquals("https://trip.example/trip/index.html", next[0].getStringExtra("url"));
    }
}
