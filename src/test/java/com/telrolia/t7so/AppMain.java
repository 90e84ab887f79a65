/*
 * A plain main method that runs the single Run test through JUnitCore, prints each failure's trace
 * and exits with 0 on success or 1 otherwise. It goes through JUnit because Robolectric only sets
 * up its Android environment inside a test runner. Within run the order matters: the splash is
 * shown, the policy is agreed and Start is tapped, and only then is the location set and
 * MainActivity built from the intent the splash started.
 */
package com.telrolia.t7so;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrolia.module_weather.WeatherTabTest;
import com.telrolia.t7so.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): starts the backend stand-in, launches the app's launcher intent under
 * Robolectric, prints what each screen shows and saves it as a PNG where native graphics load. It
 * agrees to the policy and taps Start, as a first-time user would, to reach MainActivity, on a device
 * that allows the location and holds a fix.
 */
public class AppMain {
    public static void main(String[] args) {
        // Request.method runs only the run method of Run.
        Result r = new JUnitCore().run(Request.method(Run.class, "run"));
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = WeatherTabTest.PlaceGeocoder.class)
    public static class Run {
        @Test
        public void run() throws Exception {
            System.out.println("backend stand-in at " + Backend.start());
            Application app = RuntimeEnvironment.getApplication();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
            show(splash, "target/splash.png");
            // Agreeing comes first; Start is tapped only after it.
            splash.findViewById(R.id.imgAgree).performClick();
            splash.findViewById(R.id.tvStart).performClick();
            // The intent Start launched, reused so MainActivity gets whatever extras the splash
            // passed.
            Intent next = shadowOf(app).getNextStartedActivity();
            // the device: location allowed, a fix in Xiamen
            WeatherTabTest.locateAt(app, 24.49, 118.11, "思明区", "中山路");
            Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // A fixed four-second pause that keeps idling the main looper, so the tab's loads can
            // finish before the screenshot.
            long until = System.currentTimeMillis() + 4000;
            Backend.waitUntil(() -> System.currentTimeMillis() > until);
            show(main, "target/main.png");
        }

        private static void show(Activity activity, String png) throws Exception {
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + activity.getClass().getSimpleName());
            print(root);
            try {
                // createBitmap throws when the root has zero width or height, and native graphics
                // may fail to load; catching Throwable covers both and only skips the PNG.
                Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(b));
                try (FileOutputStream o = new FileOutputStream(png)) {
                    b.compress(Bitmap.CompressFormat.PNG, 100, o);
                }
                System.out.println("screenshot -> " + png);
            } catch (Throwable t) {
                System.out.println("no screenshot here: " + t);
            }
        }

        private static void print(View view) {
            // Views that are not VISIBLE are skipped with all their children.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // Only non-empty text is printed, indented two spaces.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            // Depth-first, so text prints in the order of the view tree.
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
