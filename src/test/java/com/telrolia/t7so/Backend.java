/*
 * The server lives in a static field, so every test in one JVM shares it; start is synchronized so
 * that concurrent first calls create it only once. waitUntil polls from the test thread, running
 * queued main-thread work between checks.
 */
package com.telrolia.t7so;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telrolia.backend.BackendServer;

import java.util.function.BooleanSupplier;

/** Test support: the backend stand-in on a free local port, and waiting on the main looper. */
public final class Backend {

    private static BackendServer server;

    /** Starts the stand-in once and points the app's ApiClient at it. */
    public static synchronized String start() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port.
            server = BackendServer.start(0);
        }
        // Set on every call, so the property points at the server even if something cleared it
        // after the first start.
        System.setProperty("t7so.server", server.baseUrl());
        return server.baseUrl();
    }

    /** Runs the main looper until the condition holds; fails after twenty seconds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling runs posted main-thread work before each check, so the condition sees UI
            // updates; the sleep gives background threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 20 s");
            }
            Thread.sleep(50);
        }
    }
}
