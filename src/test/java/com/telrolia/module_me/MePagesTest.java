/*
 * Robolectric tests that drive the Me module's pages through their ARouter routes and clicks: the
 * message list, weather alert subscription, city choice and search, the about page, the download
 * share page and the update dialog. Each test then checks views, SpUtils preferences, push tags
 * and the intents that were started. Four helpers support them. open turns a route into a running
 * activity, withDataFile runs a block against a second BackendServer whose data directory holds
 * one replaced JSON file, nextForResult waits for a started-for-result intent, and dialogText
 * reads a shown MaterialDialog. Tests that point t7so.server at a failing address call
 * Backend.start() again afterwards, as they also do before a run of requests against the usual
 * backend.
 */
package com.telrolia.module_me;

import static com.telrolia.module_me.MeTests.app;
import static com.telrolia.module_me.MeTests.fragment;
import static com.telrolia.module_me.MeTests.nextActivity;
import static com.telrolia.module_me.MeTests.row;
import static com.telrolia.module_me.MeTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.Uri;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.backend.BackendServer;
import com.telrolia.dialog.MaterialDialog;
import com.telrolia.module_me.about.AboutActivity;
import com.telrolia.module_me.about.DownloadShareActivity;
import com.telrolia.module_me.citychoice.CityChoiceActivity;
import com.telrolia.module_me.citychoice.search.CitySearchActivity;
import com.telrolia.module_me.message.MessageActivity;
import com.telrolia.module_me.weathertips.WeatherTipsActivity;
import com.telrolia.t7so.Backend;
import com.telrolia.t7sobase.web.T7soWebActivity;
import com.telrolia.t7sobase.widget.UpdateDialog;
import com.telrolia.util.SpUtils;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MePagesTest {

    /** Opens a route as the app does and starts the screen it leads to. */
    static <T extends Activity> T open(String route, Bundle extras, Class<T> type) throws Exception {
        // navigation() only queues a started intent in Robolectric; the activity itself is built
        // below from that intent.
        ARouter.getInstance().build(route).with(extras).navigation();
        Intent intent;
        // Started intents for other classes, such as ones left over from earlier steps, are popped
        // and dropped until one names type; nextActivity waits whenever the queue is empty.
        do {
            intent = nextActivity();
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        // setup() takes the activity through create, start and resume, so its views exist when the
        // caller reads them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs body against a second stand-in whose data file at path holds json. */
    static void withDataFile(String path, String json, Runnable body) throws Exception {
        // path is relative to the temporary directory, so
        // "static.appvendor.example/data/message/message.json" becomes
        // dir/static.appvendor.example/data/message/message.json, with mkdirs creating the folders
        // above it.
        File dir = Files.createTempDirectory("t7so-data").toFile();
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // The old value is kept so the finally block can put it back; a null means the property
        // was unset and must be cleared again rather than set.
        String data = System.getProperty("t7so.data");
        // The property is set before the second server starts, so it is already in place when that
        // server starts.
        System.setProperty("t7so.data", dir.getPath());
        BackendServer other = BackendServer.start(0);
        // baseUrl() is used rather than a fixed address, so requests reach whichever port the
        // second server got.
        System.setProperty("t7so.server", other.baseUrl());
        try {
            // The finally block runs even when body throws, so the second server is stopped and
            // t7so.data restored for later tests.
            body.run();
        } finally {
            other.stop();
            if (data == null) {
                System.clearProperty("t7so.data");
            } else {
                System.setProperty("t7so.data", data);
            }
            // Tests call this same Backend.start() after pointing t7so.server at a failing
            // address, and requests succeed again afterwards; here it brings later requests back
            // from the stopped second server.
            Backend.start();
        }
    }

    /** The next screen the activity started for a result, of the given type (waits for it). */
    static ShadowActivity.IntentForResult nextForResult(Activity activity, Class<?> type) throws Exception {
        // A one-element array lets the lambda store the polled value, since a lambda can only
        // capture effectively final locals.
        final ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // Each poll pops one started-for-result entry, so entries for other classes are consumed
        // and lost, not kept for a later call.
        Backend.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null
                && type.getName().equals(next[0].intent.getComponent().getClassName()));
        return next[0];
    }

    /**
     * Returns null when no MaterialDialog fragment is attached; otherwise it returns the tvContent
     * text of the first one found.
     */
    static String dialogText(AppCompatActivity activity) {
        MaterialDialog dialog = fragment(activity.getSupportFragmentManager(), MaterialDialog.class);
        return dialog == null ? null : text(dialog.getDialog().getWindow().getDecorView(), R.id.tvContent);
    }

    @Test
    public void messagesShowRowsAndNoDataForAnEmptyList() throws Exception {
        Backend.start();
        Bundle title = new Bundle();
        title.putString("title", "消息中心");
        MessageActivity messages = open("/me/message", title, MessageActivity.class);
        View root = messages.getWindow().getDecorView();
        assertEquals("消息中心", text(root, R.id.tvTitle));
        RecyclerView list = root.findViewById(R.id.recMessageList);
        // Rows arrive after a load completes, so the test polls for the row instead of reading the
        // list at once.
        Backend.waitUntil(() -> row(list, "台风预警") != null);
        assertTrue(MeTests.hasText(row(list, "台风预警"), "发布时间：2024-07-20 08:00"));
        // The no-data view stays hidden while the list has rows.
        assertEquals(View.GONE, root.findViewById(R.id.viewNodata).getVisibility());

        // An empty JSON array for the message file makes the page show its no-data view instead of
        // rows.
        withDataFile("static.appvendor.example/data/message/message.json", "[]", () -> {
            try {
                MessageActivity empty = open("/me/message", title, MessageActivity.class);
                Backend.waitUntil(() -> empty.findViewById(R.id.viewNodata).getVisibility() == View.VISIBLE);
            } catch (Exception e) {
                // Runnable.run cannot throw checked exceptions, so failures are wrapped to still
                // fail the test.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void weatherAlertSubscriptionWithACityIsSavedAndShownAgain() throws Exception {
        // Logs a phone account in first, so the page opens with a signed-in user.
        MeTests.phoneAccount("13500003333");
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.27);
        here.setLongitude(120.16);
        // Location permission is granted and a last known GPS fix is set so the page can read a
        // location without any prompt.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Bundle title = new Bundle();
        title.putString("title", "天气提醒");
        WeatherTipsActivity tips = open("/me/weathertips", title, WeatherTipsActivity.class);
        Backend.waitUntil(() -> tips.findViewById(R.id.llContent).getVisibility() == View.VISIBLE);
        // A freshly logged-in account starts with the warning switch off.
        assertFalse(((SwitchCompat) tips.findViewById(R.id.switchWeatherWarning)).isChecked());

        tips.findViewById(R.id.switchWeatherWarning).performClick();
        assertEquals(View.VISIBLE, tips.findViewById(R.id.llCityChoice).getVisibility());
        // Confirming with the switch on but no city chosen shows a prompt dialog rather than
        // subscribing.
        tips.findViewById(R.id.tvOK).performClick();
        assertEquals("请选择关注的城市", dialogText(tips));

        tips.findViewById(R.id.llCityChoice).performClick();
        // The city page is started for a result; its result intent is fed back with receiveResult
        // below, as the framework would deliver it.
        ShadowActivity.IntentForResult toChoice = nextForResult(tips, CityChoiceActivity.class);
        CityChoiceActivity choice = Robolectric.buildActivity(CityChoiceActivity.class, toChoice.intent).setup().get();
        RecyclerView cities = choice.findViewById(R.id.recCityList);
        Backend.waitUntil(() -> row(cities, "杭州") != null && row(cities, "北京") != null);
        row(cities, "杭州").performClick();
        assertTrue(choice.isFinishing());
        shadowOf(tips).receiveResult(toChoice.intent, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
        assertEquals("杭州", text(tips.getWindow().getDecorView(), R.id.tvCity));

        // Requests now go to an address where subscribing fails: the failure toast shows and the
        // page stays open.
        System.setProperty("t7so.server", "http://127.0.0.1:9");
        tips.findViewById(R.id.tvOK).performClick();
        Backend.waitUntil(() -> "订阅失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(tips.isFinishing());
        // Restores the usual backend, so the second confirm succeeds and the page finishes.
        Backend.start();
        tips.findViewById(R.id.tvOK).performClick();
        Backend.waitUntil(tips::isFinishing);
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
        List<String> tags = new ArrayList<>();
        PushAgent.getInstance(app()).getTagManager().getTags((ok, list) -> tags.addAll(list));
        // The tags are expected in this exact order, and the city comes from the chosen row.
        assertEquals("[TQYJ, NightState-False, Location-杭州, City-杭州, Area-浙江]", tags.toString());

        // Reopening the route reads the saved subscription, so the switch is on and the city is
        // shown again.
        WeatherTipsActivity again = open("/me/weathertips", title, WeatherTipsActivity.class);
        Backend.waitUntil(() -> again.findViewById(R.id.llContent).getVisibility() == View.VISIBLE);
        assertTrue(((SwitchCompat) again.findViewById(R.id.switchWeatherWarning)).isChecked());
        assertEquals("杭州", text(again.getWindow().getDecorView(), R.id.tvCity));
    }

    @Test
    public void cityChoiceListsLastHistoryAndHotAndSearchSavesHistory() throws Exception {
        Backend.start();
        // Six history entries are stored; the last, CN101190101, is the one the search below
        // selects.
        String history = "[{\"cid\":\"CN1\",\"location\":\"甲\"},{\"cid\":\"CN2\",\"location\":\"乙\"},{\"cid\":\"CN3\",\"location\":\"丙\"},"
                + "{\"cid\":\"CN4\",\"location\":\"丁\"},{\"cid\":\"CN5\",\"location\":\"戊\"},{\"cid\":\"CN101190101\",\"location\":\"南京\"}]";
        SpUtils.put(app(), "me_choiced_city", history);
        Bundle last = new Bundle();
        last.putString("city_info", "{\"cid\":\"CN9\",\"location\":\"上次\"}");
        CityChoiceActivity choice = open("/me/citychoice", last, CityChoiceActivity.class);
        RecyclerView cities = choice.findViewById(R.id.recCityList);
        Backend.waitUntil(() -> row(cities, "北京") != null);
        assertNotNull(row(cities, "定位城市"));
        assertNotNull(row(cities, "上次"));
        assertNotNull(row(cities, "丙"));
        // Only the first three stored entries are shown (甲, 乙, 丙), so 丁, the fourth of six, has no
        // row.
        assertNull(row(cities, "丁"));
        row(cities, "最近选择").findViewById(R.id.tvClearHistory).performClick();
        assertNull(row(cities, "甲"));
        // Clearing history writes an empty string, not the "unset" default, so the key is kept but
        // holds no list.
        assertEquals("", SpUtils.get(app(), "me_choiced_city", "unset"));

        // History is written again because the clear above emptied it and the search part checks
        // how a pick is merged into it.
        SpUtils.put(app(), "me_choiced_city", history);
        choice.findViewById(R.id.llSearch).performClick();
        ShadowActivity.IntentForResult toSearch = nextForResult(choice, CitySearchActivity.class);
        CitySearchActivity search = Robolectric.buildActivity(CitySearchActivity.class, toSearch.intent).setup().get();
        RecyclerView found = search.findViewById(R.id.recCityList);
        EditText input = search.findViewById(R.id.etSearch);
        input.setText("北");
        input.setText("");
        // Typing and then clearing the text, waiting and flushing the main looper means that any
        // search still pending for the typed text would have reached the list; the count of zero
        // shows the cleared field leaves the list empty.
        Thread.sleep(1500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, found.getAdapter().getItemCount());
        input.setText("南");
        Backend.waitUntil(() -> row(found, "南京，南京，江苏") != null);
        row(found, "南京，南京，江苏").performClick();
        assertTrue(search.isFinishing());
        assertTrue(shadowOf(search).getResultIntent().getStringExtra("city_info").contains("CN101190101"));
        String saved = String.valueOf(SpUtils.get(app(), "me_choiced_city", ""));
        assertTrue(saved.startsWith("[{\"cid\":\"CN101190101\""));
        // Splitting on "cid" gives one piece more than its occurrences (7 pieces for 6), so the
        // history still has six entries after the pick.
        assertEquals(6, saved.split("\"cid\"").length - 1);
        // Two pieces means CN101190101 occurs once: the entry that was sixth moved to the front
        // instead of being added twice, and 戊 (fifth) is still kept.
        assertEquals(2, saved.split("CN101190101").length);
        assertTrue(saved.contains("戊"));
    }

    @Test
    public void aboutChecksForUpdatesAndOpensTheDownloadPage() throws Exception {
        Backend.start();
        AboutActivity about = open("/me/about", new Bundle(), AboutActivity.class);
        View root = about.getWindow().getDecorView();
        // The title is built from the app's own app_name string, so the test reads it instead of
        // fixing it.
        assertEquals("关于" + app().getString(com.telrolia.t7so.R.string.app_name), text(root, R.id.tvTitle));
        assertEquals("V1.0.0", text(root, R.id.tvAppInfo));
        root.findViewById(R.id.hilUpdate).performClick();
        // The update check answers asynchronously, so the test polls for the dialog fragment.
        Backend.waitUntil(() -> fragment(about.getSupportFragmentManager(), UpdateDialog.class) != null);
        UpdateDialog update = fragment(about.getSupportFragmentManager(), UpdateDialog.class);
        assertTrue(text(update.getDialog().getWindow().getDecorView(), R.id.tvNewVerson).contains("1.1.0"));
        update.dismiss();

        // An update answer whose versionCode is 1 makes the same check show the up-to-date message
        // dialog instead of the update dialog.
        withDataFile("app.example/weather/update.json", "{\"statu\":\"success\",\"result\":{\"versionCode\":1}}", () -> {
            try {
                root.findViewById(R.id.hilUpdate).performClick();
                Backend.waitUntil(() -> "已是最新版本".equals(dialogText(about)));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        root.findViewById(R.id.hilPolicy).performClick();
        Intent policy = nextActivity();
        assertEquals(T7soWebActivity.class.getName(), policy.getComponent().getClassName());
        // The policy item opens the web activity with its page passed in the "url" extra.
        assertEquals("https://docs.example/config/privacy_app.html", policy.getStringExtra("url"));

    }

    @Test
    public void downloadPageSharesThroughWebNavigator() throws Exception {
        AboutActivity about = open("/me/about", new Bundle(), AboutActivity.class);
        about.findViewById(R.id.hilDownload).performClick();
        Intent toDownload = nextActivity();
        assertEquals(DownloadShareActivity.class.getName(), toDownload.getComponent().getClassName());
        String url = toDownload.getStringExtra("url");
        // A browser activity is registered for a VIEW intent on the page's url, so a lookup of
        // that intent finds a handler.
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(browse, browser);
        DownloadShareActivity page = Robolectric.buildActivity(DownloadShareActivity.class, toDownload).setup().get();
        // Tapping imgRefresh starts a VIEW intent for the same url the page was opened with.
        page.findViewById(R.id.imgRefresh).performClick();
        Intent opened = nextActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(url, opened.getDataString());
    }

    @Test
    public void forcedUpdateInstallsInPlaceAndOrdinaryOneGoesToTheDownloader() throws Exception {
        Backend.start();
        // The host is built directly, without a route, and only gives the dialogs a fragment
        // manager.
        AboutActivity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String apk = "https://app.example/app/download/t7so-1.1.0.apk";
        UpdateDialog forced = new UpdateDialog().setForceUpdate(true).setNewVersion("1.1.0").setUpdateContent("更新").setDownloadUrl(apk);
        forced.show(host.getSupportFragmentManager());
        View view = forced.getDialog().getWindow().getDecorView();
        // A forced update hides the close button and cannot be cancelled.
        assertEquals(View.GONE, view.findViewById(R.id.imgClose).getVisibility());
        assertFalse(forced.isCancelable());
        // Tapping progress on a forced update starts an APK install intent while the dialog stays
        // shown.
        view.findViewById(R.id.progressView).performClick();
        Intent install = nextActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(forced.isDialogShowing());

        UpdateDialog ordinary = new UpdateDialog().setForceUpdate(false).setNewVersion("1.1.0").setUpdateContent("更新").setDownloadUrl(apk);
        ordinary.show(host.getSupportFragmentManager());
        assertEquals(View.VISIBLE, ordinary.getDialog().getWindow().getDecorView().findViewById(R.id.imgClose).getVisibility());
        ordinary.getDialog().getWindow().getDecorView().findViewById(R.id.progressView).performClick();
        // The main looper is flushed so the dismissal posted by the tap has run before the dialog
        // is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(ordinary.isDialogShowing());
        Intent download = nextActivity();
        // An ordinary update closes its dialog and starts an intent whose data is the APK url
        // itself.
        assertEquals(apk, download.getDataString());
    }
}
