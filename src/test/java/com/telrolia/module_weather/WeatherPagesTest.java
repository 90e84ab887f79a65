/*
 * Robolectric tests of pages opened from the Weather tab of MainActivity: a weather warning, the
 * greeting poster page and the share dialog, all checked against the local Backend. setUp starts
 * the Backend, sets the Secrets keys and installs a package with WeChat's name so share requests
 * are handed to it. Helpers click a row of the current ListDialog, walk a view tree for the first
 * view of a type, wait for the share dialog, and drain started activities until one targets
 * WeChat. CaresTest reuses clickListItem and sentToWeChat.
 */
package com.telrolia.module_weather;

import static com.telrolia.module_weather.WeatherTabTest.nextStarted;
import static com.telrolia.module_weather.WeatherTabTest.text;
import static com.telrolia.module_weather.WeatherTabTest.weatherTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telrolia.module_weather.greeting.GreetingActivity;
import com.telrolia.module_weather.warn.WarnActivity;
import com.telrolia.t7so.Backend;
import com.telrolia.t7so.MainActivity;
import com.telrolia.t7sobase.init.Secrets;
import com.telrolia.util.FileCacheUtils;
import com.telrolia.util.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Pages the Weather tab opens: warning, greeting, share. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherTabTest.PlaceGeocoder.class)
public class WeatherPagesTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        Secrets.desKey = "caiyun-token";
        Secrets.secretKey = "heweather-key";
        // WeChat is installed, so the OpenSDK hands its requests to it
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /** A city of the stand-in's list that has a warning today, as {lng, lat}. */
    private static double[] placeWithWarning() throws Exception {
        // Candidate points as {longitude, latitude}. Each point's forecast is fetched from the
        // Backend, and the first reply containing a title field is taken as having a warning.
        double[][] places = {{118.11, 24.49}, {113.26, 23.13}, {116.40, 39.90}, {121.47, 31.23}, {114.06, 22.54}, {104.06, 30.57}, {120.15, 30.27}};
        for (double[] p : places) {
            // The request goes to the base URL from Backend.start(), followed by the service's
            // host name and the forecast path.
            String body = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                    .url(Backend.start() + "/api.caiyunapp.com/v2/k/" + p[0] + "," + p[1] + "/forecast").build()).execute().body().string();
            if (body.contains("\"title\"")) {
                return p;
            }
        }
        // Fails the test when no candidate point has a warning.
        throw new AssertionError("no warning anywhere today");
    }

    /**
     * Takes the last ListDialog in fm and finds the first RecyclerView in its window. It lays the
     * list out 480 wide and at most 800 high so rows exist, then clicks the row at position. If no
     * ListDialog is present, dialog stays null and the getDialog call throws.
     */
    static void clickListItem(FragmentManager fm, int position) throws Exception {
        DialogFragment dialog = null;
        for (Fragment f : fm.getFragments()) {
            if (f instanceof com.telrolia.dialog.ListDialog) {
                dialog = (DialogFragment) f;
            }
        }
        final RecyclerView list = find(dialog.getDialog().getWindow().getDecorView(), RecyclerView.class);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        list.getChildAt(position).performClick();
    }

    /**
     * Depth-first search: it returns the view itself if it matches, otherwise the first match
     * among the children in order, or null.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The next request handed to WeChat (other started activities are passed over). */
    static Intent sentToWeChat(Application app) throws Exception {
        Intent[] sent = new Intent[1];
        // Each poll consumes one started intent. Intents for other packages are dropped, and a
        // null intent keeps the polling going.
        Backend.waitUntil(() -> (sent[0] = shadowOf(app).getNextStartedActivity()) != null
                && sent[0].getComponent().getPackageName().equals("com.tencent.mm"));
        return sent[0];
    }

    /**
     * Polls until the ShareDialog is added to fm, since it appears only after the click's work
     * runs.
     */
    private static DialogFragment shareDialog(FragmentManager fm) throws Exception {
        DialogFragment[] found = new DialogFragment[1];
        Backend.waitUntil(() -> {
            for (Fragment f : fm.getFragments()) {
                if (f instanceof com.telrolia.module_weather.widget.dialog.ShareDialog) {
                    found[0] = (DialogFragment) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void warningOpensItsPage() throws Exception {
        double[] place = placeWithWarning();
        // locateAt takes latitude first, so the {lng, lat} pair is passed in swapped order.
        WeatherTabTest.locateAt(app, place[1], place[0], "某区", "某路");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final LinearLayout warnings = weatherTab(main).getView().findViewById(R.id.warnContainer);
        // Exactly one warning must show for this point.
        Backend.waitUntil(() -> warnings.getChildCount() == 1);
        warnings.getChildAt(0).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        WarnActivity warn = Robolectric.buildActivity(WarnActivity.class, open).setup().get();
        // The title must end in the issuing station's announcement, and the description must carry
        // the advice.
        assertTrue(text(warn.getWindow().getDecorView(), R.id.tvWarnTitle).endsWith("气象台发布暴雨蓝色预警"));
        assertTrue(text(warn.getWindow().getDecorView(), R.id.tvDesc).contains("请注意防范"));
    }

    @Test
    public void greetingShowsSavedConfigThenTodaysPosterAndShares() throws Exception {
        // Builds the saved app_config: one text, plus a poster entry dated with today's device
        // date so it always matches today, whose url the Backend serves.
        JsonObject config = new JsonObject();
        JsonArray texts = new JsonArray();
        texts.add("本地问候");
        config.add("text", texts);
        JsonArray poster = new JsonArray();
        JsonObject today = new JsonObject();
        today.addProperty("tm", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        today.addProperty("url", "https://config.example/data/app/tqs/android/poster/greeting.json");
        poster.add(today);
        config.add("poster", poster);
        SpUtils.put(app, "app_config", config.toString());
        WeatherTabTest.locateAt(app, 24.49, 118.11, "思明区", "湖滨南路");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View tab = weatherTab(main).getView();
        Backend.waitUntil(() -> !text(tab, R.id.tvTempAndRain).isEmpty());
        tab.findViewById(R.id.imgGreeting).performClick();

        final GreetingActivity greeting = Robolectric.buildActivity(GreetingActivity.class, nextStarted(app)).setup().get();
        final View page = greeting.getWindow().getDecorView();
        assertEquals("厦门市", text(page, R.id.tvAdName));
        // The greeting's high/low must equal the first space-separated part of the tab's
        // temperature text.
        assertEquals(text(tab, R.id.tvTempAndRain).split(" ")[0], text(page, R.id.tvTempMaxMin));
        // the saved config first, then today's poster from the first of its texts; a tap cycles
        Backend.waitUntil(() -> text(page, R.id.tvTip).equals("“早上好，今天也要元气满满”"));
        // Each tap moves to the next tip.
        page.findViewById(R.id.tvTip).performClick();
        assertEquals("“出门看看天，心情也晴朗”", text(page, R.id.tvTip));

        page.findViewById(R.id.flUpload).performClick();
        clickListItem(greeting.getSupportFragmentManager(), 0);
        Intent camera = shadowOf(greeting).getNextStartedActivityForResult().intent;
        assertEquals("com.telrolia.t7sobase.record.RecordActivity", camera.getComponent().getClassName());
        // The first upload row starts RecordActivity for a result, with the state extra 257.
        assertEquals(257, camera.getIntExtra("state", 0));

        page.findViewById(R.id.flShare).performClick();
        // Share row 1 sends to WeChat and leaves exactly one screenshot under shotcut/greeting in
        // the cache dir.
        clickListItem(greeting.getSupportFragmentManager(), 1);
        sentToWeChat(app);
        File[] shots = new File(FileCacheUtils.getCacheDir(app), "shotcut/greeting").listFiles();
        assertEquals(1, shots.length);
    }

    @Test
    public void shareSendsTheTipToWeChatAndTheStitchedScreenToMoments() throws Exception {
        WeatherTabTest.locateAt(app, 24.49, 118.11, "思明区", "湖滨南路");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View tab = weatherTab(main).getView();
        Backend.waitUntil(() -> !text(tab, R.id.tvTempAndRain).isEmpty());
        // The share dialog is added to the tab fragment's child manager, not to the activity's
        // manager.
        final FragmentManager fm = weatherTab(main).getChildFragmentManager();

        tab.findViewById(R.id.llShare).performClick();
        shareDialog(fm).getDialog().findViewById(R.id.llShareWeChat).performClick();
        // The chat share carries the tab's tip text in its extras.
        assertTrue(sentToWeChat(app).getExtras().toString().contains(text(tab, R.id.tvTips)));

        tab.findViewById(R.id.llShare).performClick();
        shareDialog(fm).getDialog().findViewById(R.id.llShareMoments).performClick();
        sentToWeChat(app);
        // The moments share saves the stitched screen as a single image under shotcut/main.
        assertEquals(1, new File(FileCacheUtils.getCacheDir(app), "shotcut/main").listFiles().length);
    }
}
