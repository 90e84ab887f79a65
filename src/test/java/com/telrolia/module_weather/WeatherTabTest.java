/*
 * Robolectric tests for the weather tab of MainActivity and several of its widgets, run against a
 * local backend server. They check which place the tab shows (the device fix, the stored place, a
 * picked place or the default place), what it loads for that place, and the trip and care cards.
 * setUp starts the server and sets the API keys before each test. A test then writes its geocoder
 * answer, permission and preferences before building the activity, because the app reads them
 * during setup. Loads finish asynchronously, so assertions go through Backend.waitUntil, which
 * idles the main looper until the view reaches the expected state.
 */
package com.telrolia.module_weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrolia.module_weather.api.bean.Forecast2Hours;
import com.telrolia.module_weather.api.bean.Forecast7Day;
import com.telrolia.module_weather.api.bean.History;
import com.telrolia.module_weather.forecast.ForecastFragment;
import com.telrolia.module_weather.main_v1.WeatherFragment;
import com.telrolia.module_weather.main_v2.MainFragment;
import com.telrolia.module_weather.tips.TipsFragment;
import com.telrolia.module_weather.widget.layout.DayForecastLayout_V2;
import com.telrolia.module_weather.widget.layout.WarnContainerLayout;
import com.telrolia.module_weather.widget.view.DayTempLine;
import com.telrolia.module_weather.widget.view.DayTempLine_V2;
import com.telrolia.t7so.Backend;
import com.telrolia.t7so.MainActivity;
import com.telrolia.t7sobase.init.Secrets;
import com.telrolia.util.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The Weather tab (tab 0 of MainActivity) with the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherTabTest.PlaceGeocoder.class)
public class WeatherTabTest {

    /** The host geocoder: every instance answers the address a test set. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Static, so the last value assigned answers every Geocoder instance in every later
         * lookup; the empty default means a reverse lookup finds no address.
         */
        static List<Address> found = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return found;
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Backend.start creates the server only on its first call but sets the system property on
        // every call, so each test's API client points at the running server.
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        // The app reads these keys for its weather requests, so they are set before any activity
        // is built.
        Secrets.desKey = "caiyun-token";
        Secrets.secretKey = "heweather-key";
    }

    /** A fix at the given place, with the address the geocoder gives for it. */
    public static void locateAt(Application app, double lat, double lng, String district, String street) {
        // Granting the permission lets the app read the fix without asking; the denied-permission
        // test shows that without it a permission request activity starts instead.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        // Only the network provider holds this fix, so the app has to ask that provider for it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        // Only sub-locality and thoroughfare vary; the first test expects the address line to be
        // the two joined, as in the district followed by the street.
        Address address = new Address(Locale.CHINA);
        address.setLocality("厦门市");
        address.setSubLocality(district);
        address.setThoroughfare(street);
        // Replaces the answer for all later geocoder calls, including calls from tests that run
        // after this one.
        PlaceGeocoder.found = Collections.singletonList(address);
    }

    /**
     * Scans the activity's fragments for the weather tab; throwing AssertionError makes a missing
     * tab fail the test plainly instead of with a NullPointerException later.
     */
    static MainFragment weatherTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) {
                return (MainFragment) f;
            }
        }
        throw new AssertionError("no weather tab");
    }

    /**
     * The view must exist and be a TextView, or this throws NullPointerException or
     * ClassCastException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void locatedPlaceShowsWeatherRainWarningsAndForecast() throws Exception {
        locateAt(app, 24.49, 118.11, "思明区", "湖滨南路");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View tab = weatherTab(main).getView();

        // Waiting on the daily row count makes sure the forecast load has finished before any
        // other text is read.
        Backend.waitUntil(() -> ((LinearLayout) tab.findViewById(R.id.llDailyDayContainer)).getChildCount() == 8);
        assertEquals("思明区湖滨南路", text(tab, R.id.tvAddr));
        // The stored coordinates are compared as strings, so 118.11 must be stored so that it
        // prints back as "118.11"; the defaults "-1" and "0" would show if nothing was stored.
        assertEquals("118.11", "" + SpUtils.get(app, "weather_locate_lgtd", "-1"));
        assertEquals("24.49", "" + SpUtils.get(app, "weather_locate_lttd", "0"));
        assertEquals("思明区湖滨南路", SpUtils.get(app, "weather_locate_addr", "-"));
        // now, tips and the today/tomorrow lines are the stand-in's weather of Xiamen
        assertTrue(text(tab, R.id.tvTemp).matches("-?\\d+"));
        assertTrue(text(tab, R.id.tvTips).startsWith("空气") || text(tab, R.id.tvTips).contains("预警"));
        // Two optionally negative integers joined by a slash, then ℃, a space and a non-empty
        // description.
        assertTrue(text(tab, R.id.tvTempAndRain).matches("-?\\d+/-?\\d+℃ .+"));
        assertTrue(text(tab, R.id.tvTomorrowTemp).matches("-?\\d+/-?\\d+ .+"));
    }

    @Test
    public void withoutAFixTheStoredPlaceIsUsedAndPickingAPlaceReloads() throws Exception {
        // Permission is granted but no fix is set, so the tab falls back to the place stored in
        // preferences.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        SpUtils.put(app, "weather_locate_addr", "集美区嘉庚路");
        SpUtils.put(app, "weather_locate_lgtd", 118.099);
        SpUtils.put(app, "weather_locate_lttd", 24.576);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainFragment weather = weatherTab(main);
        final View tab = weather.getView();
        // Both conditions are needed: the address is set before the weather load completes, so
        // waiting on the address alone could read an empty temperature.
        Backend.waitUntil(() -> "集美区嘉庚路".equals(text(tab, R.id.tvAddr)) && !text(tab, R.id.tvTempAndRain).isEmpty());
        // of 集美 and 北京 one rains and the other is dry on any day: each load shows its place's own rain line
        String jimeiRain = text(tab, R.id.tvRainDesc);
        String jimeiTemp = text(tab, R.id.tvTemp);
        // Request code 1 with a title and coordinates is the result the address picker returns;
        // the wait relies on the new place's temperature differing from the first one.
        weather.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("title", "天安门").putExtra("lgtd", 116.40529).putExtra("lttd", 39.90499));
        Backend.waitUntil(() -> !jimeiTemp.equals(text(tab, R.id.tvTemp)));
        assertNotEquals(jimeiRain, text(tab, R.id.tvRainDesc));
        // Picking the first coordinates again must bring back the same temperature and rain text,
        // so what is shown follows the coordinates, not the order of loads.
        weather.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("title", "嘉庚路").putExtra("lgtd", 118.099).putExtra("lttd", 24.576));
        Backend.waitUntil(() -> jimeiTemp.equals(text(tab, R.id.tvTemp)));
        assertEquals(jimeiRain, text(tab, R.id.tvRainDesc));
        // The rain line is hidden exactly when the rain description is empty.
        assertEquals(jimeiRain.isEmpty() ? View.GONE : View.VISIBLE, tab.findViewById(R.id.vRainLine).getVisibility());

        tab.findViewById(R.id.llAddr).performClick();
        // getNextStartedActivity removes the intent from the queue, so each intent can be read
        // only once.
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals("com.telrolia.module_weather.care.addcare.addresschoice.AddressChoiceActivity", pick.getComponent().getClassName());
        // A full picker result with address, area code and city name.
        Intent picked = new Intent().putExtra("title", "越秀公园").putExtra("address", "广东省广州市越秀解放北路988号")
                .putExtra("lgtd", 113.2665).putExtra("lttd", 23.1395).putExtra("adCode", "440104").putExtra("cityName", "广州市");
        weather.onActivityResult(1, Activity.RESULT_OK, picked);
        // The address extra, not the title, fills the address line, and it is set at once without
        // waiting for a load.
        assertEquals("广东省广州市越秀解放北路988号", text(tab, R.id.tvAddr));
        // the picked place is not stored as the located one
        assertEquals("集美区嘉庚路", SpUtils.get(app, "weather_locate_addr", "-"));
    }

    @Test
    public void deniedPermissionShowsTheDefaultPlaceAndPullReloadsIt() throws Exception {
        // No permission is granted and no fix is set, so the app starts its permission request.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainFragment weather = weatherTab(main);
        final View tab = weather.getView();
        // AndPermission asks in its own activity, where the user denies
        Intent ask = shadowOf(app).getNextStartedActivity();
        com.yanzhenjie.permission.PermissionActivity asking = Robolectric.buildActivity(com.yanzhenjie.permission.PermissionActivity.class, ask).setup().get();
        // -1 is PackageManager.PERMISSION_DENIED for the one permission asked.
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{-1});
        // Runs main looper tasks posted up to one second ahead, so delayed work after the denial
        // takes place.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Backend.waitUntil(() -> "广州市越秀区".equals(text(tab, R.id.tvAddr)) && !text(tab, R.id.tvTempAndRain).isEmpty());
        // After the denial a MaterialDialog is the first child fragment of the weather tab.
        assertTrue(weather.getChildFragmentManager().getFragments().get(0) instanceof com.telrolia.dialog.MaterialDialog);
        // The default place is shown but never stored as the located place.
        assertEquals("-", SpUtils.get(app, "weather_locate_addr", "-"));

        // a pull reloads the shown place without asking again
        String shown = text(tab, R.id.tvTempAndRain);
        // Emptying the queue first means the null check below proves the pull started no new
        // permission request.
        shadowOf(app).clearNextStartedActivities();
        ((TextView) tab.findViewById(R.id.tvTempAndRain)).setText("");
        ((com.telrolia.widget.pulltorefresh.PullToRefreshLayout) tab.findViewById(R.id.ptrLayout)).autoRefresh();
        Backend.waitUntil(() -> !text(tab, R.id.tvTempAndRain).isEmpty());
        assertEquals(shown, text(tab, R.id.tvTempAndRain));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** Logged in as the Me module keeps it, with the given token. */
    static void login(Application app, String token) {
        // The account JSON is stored under the phone number as its key, and me_tel names that key,
        // so both must agree for the app to find the token.
        SpUtils.put(app, "me_isLogin", true);
        SpUtils.put(app, "me_tel", "13800000000");
        SpUtils.put(app, "13800000000", "{\"accesstoken\":\"" + token + "\",\"nickname\":\"小明\"}");
    }

    /** POSTs JSON to the app's API on the stand-in (as the trip page or another screen would). */
    static String post(String path, String json) throws Exception {
        // Backend.start returns the server's base URL; the call runs synchronously on the test
        // thread, and body().string() reads the whole response.
        okhttp3.Request request = new okhttp3.Request.Builder().url(Backend.start() + "/api.appvendor.example" + path)
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), json)).build();
        return new okhttp3.OkHttpClient().newCall(request).execute().body().string();
    }

    /** The next activity started (ARouter starts them from its interceptor thread). */
    static Intent nextStarted(Application app) throws Exception {
        // A one-element array lets the lambda hand back the intent, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // Each poll removes an intent from the queue; the first non-null one is kept and returned.
        Backend.waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    static boolean checked(Activity main, int id) {
        return ((android.widget.RadioButton) main.findViewById(id)).isChecked();
    }

    @Test
    public void tripAndCareCardsOpenTheirPages() throws Exception {
        login(app, "trip-token");
        // Today's date in the default time zone, formatted the way the trip request expects it.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // The trip is saved through the server API before the activity is built, so the first load
        // of the cards includes it.
        post("/api/v2/tqs/savetravel", "{\"accesstoken\":\"trip-token\",\"start_name\":\"厦门\",\"end_name\":\"广州\",\"start_time\":\""
                + today + "\",\"end_time\":\"" + today + "\"}");
        post("/api/v2/tqs/savecareabout", "{\"accesstoken\":\"trip-token\",\"id\":\"\",\"nickname\":\"妈妈\",\"icon\":\"\",\"jd\":113.26,\"wd\":23.13,\"addressname\":\"越秀公园\"}");
        // The location is set after the posts and before the activity, since only the build reads
        // it.
        locateAt(app, 24.49, 118.11, "思明区", "湖滨南路");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View tab = weatherTab(main).getView();
        final LinearLayout cards = tab.findViewById(R.id.llBotContainer);
        // Two cards are expected: a trip card and a care card.
        Backend.waitUntil(() -> cards.getChildCount() == 2);

        // the trip starts today, so its card comes first
        assertTrue(cards.getChildAt(0) instanceof com.telrolia.module_weather.widget.layout.MyTripLayout_V2);
        // Matches a route such as "厦门 - 广州 (05月03日 - 05月03日)", with two-digit month and day.
        assertTrue(text(cards.getChildAt(0), R.id.tvEnthesis).matches("厦门 - 广州 \\(\\d\\d月\\d\\d日 - \\d\\d月\\d\\d日\\)"));
        // The second card holds the care people, and its first row is the person saved above.
        View carePerson = ((LinearLayout) cards.getChildAt(1).findViewById(R.id.llCarePerson)).getChildAt(0);
        assertEquals("妈妈", text(carePerson, R.id.tvAppellation));

        carePerson.performClick();
        // nextStarted is needed because the start happens off the main thread and may arrive after
        // the click returns.
        Intent detail = nextStarted(app);
        assertEquals("com.telrolia.module_weather.care.caredetail_v2.CareDetail_V2Activity", detail.getComponent().getClassName());
        assertEquals("妈妈", detail.getStringExtra("nickname"));

        // The trip card's more link does not start an activity; it switches MainActivity to the
        // trip tab.
        cards.getChildAt(0).findViewById(R.id.tvMore).performClick();
        Backend.waitUntil(() -> checked(main, com.telrolia.t7so.R.id.rbTrip));
        tab.findViewById(R.id.imgNewScenery).performClick();
        // Lets delayed main-thread work run for 200 ms before waiting on the topic tab.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        Backend.waitUntil(() -> checked(main, com.telrolia.t7so.R.id.rbTopic));
    }

    @Test
    public void withoutATripTheCardOpensAddTrip() throws Exception {
        // No trip is saved for this token, so the trip card shows its empty state.
        login(app, "no-trip-token");
        // Permission without a fix leaves the tab on no located place; the cards are loaded from
        // the login alone.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final LinearLayout cards = weatherTab(main).getView().findViewById(R.id.llBotContainer);
        Backend.waitUntil(() -> cards.getChildCount() == 2);
        // no trip: the care card comes first, the trip card offers to add one
        View tripCard = cards.getChildAt(1);
        assertEquals(View.VISIBLE, tripCard.findViewById(R.id.llNoTravel).getVisibility());
        // The empty-trip row is the click target that leads to adding a trip.
        tripCard.findViewById(R.id.llNoTravel).performClick();
        Intent addTrip = nextStarted(app);
        assertEquals("com.telrolia.module_weather.tips.addtrip.AddTripActivity", addTrip.getComponent().getClassName());
    }

    @Test
    public void greetingOpensBeforeAnyPlaceIsShown() throws Exception {
        // No permission is granted, so a permission request activity is still open and no place
        // has loaded yet.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // AndPermission's activity is still asking, so no place is shown yet
        shadowOf(app).getNextStartedActivity();
        weatherTab(main).getView().findViewById(R.id.imgGreeting).performClick();
        Activity greeting = Robolectric.buildActivity(com.telrolia.module_weather.greeting.GreetingActivity.class, nextStarted(app)).setup().get();
        // With no place shown, the greeting's area name is "-".
        assertEquals("-", text(greeting.getWindow().getDecorView(), R.id.tvAdName));
    }

    /** A week of daily forecasts, highs 21..27 and lows 11..17. */
    static Forecast7Day week() {
        // Day i gets high 20 + i and low 10 + i, so day 1 is 21/11 and day 7 is 27/17; i stays a
        // single digit, which keeps the two-digit day strings valid.
        StringBuilder days = new StringBuilder();
        for (int i = 1; i <= 7; i++) {
            // A comma goes before every item after the first, giving a valid JSON array.
            days.append(i > 1 ? "," : "").append("{\"date\":\"2024-05-0").append(i).append("\",\"tmp_max\":\"").append(20 + i)
                    .append("\",\"tmp_min\":\"").append(10 + i).append("\",\"cond_txt_d\":\"晴\",\"cond_txt_n\":\"晴\"}");
        }
        // The days are wrapped in the HeWeather6 envelope that Forecast7Day parses.
        return new Gson().fromJson("{\"HeWeather6\":[{\"daily_forecast\":[" + days + "]}]}", Forecast7Day.class);
    }

    @Test
    public void dailyPanelShowsTheLatestLoadAndItsLinesFitTheWeek() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DayForecastLayout_V2 panel = new DayForecastLayout_V2(host);
        host.setContentView(panel);
        // a load, then one whose daily request failed, before the panel draws
        panel.setData(null, week());
        // An empty Forecast7Day stands for a load whose daily request failed; since it comes last,
        // the panel hides and does not keep the earlier week.
        panel.setData(null, new Forecast7Day());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, panel.getVisibility());
        panel.setData(null, week());
        // After a full week the panel is visible again with one row per day.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(7, ((LinearLayout) panel.findViewById(R.id.llDailyDayContainer)).getChildCount());

        // a week set before the first measure takes a fifth of the width per day, yesterday one more
        int spec = View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY);
        DayTempLine_V2 line = new DayTempLine_V2(app);
        line.setWeatherData(null, week());
        line.measure(spec, spec);
        // Seven days at a fifth of 500 each, 100 px per day, gives 700.
        assertEquals(700, line.getMeasuredWidth());
        History yesterday = new Gson().fromJson("{\"HeWeather6\":[{\"daily_weather\":{\"date\":\"2024-04-30\",\"tmp_max\":\"20\",\"tmp_min\":\"10\"}}]}", History.class);
        line.setWeatherData(yesterday, week());
        line.measure(spec, spec);
        // Adding yesterday makes eight columns, 800.
        assertEquals(800, line.getMeasuredWidth());
        // yesterday's request failed on the next load
        line.setWeatherData(new History(), week());
        line.measure(spec, spec);
        // An empty History counts as no yesterday, so the width returns to 700.
        assertEquals(700, line.getMeasuredWidth());
        DayTempLine older = new DayTempLine(app);
        older.setForecast7Day(week());
        older.measure(spec, spec);
        // The older line measures the same week the same way, without a yesterday column.
        assertEquals(700, older.getMeasuredWidth());
    }

    @Test
    public void olderWeatherScreenShowsEachTabsPageAndClearsEndedWarnings() throws Exception {
        locateAt(app, 24.49, 118.11, "思明区", "湖滨南路");
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        WeatherFragment weather = new WeatherFragment();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, weather).commitNow();
        final android.support.v4.view.ViewPager pager = weather.getView().findViewById(R.id.viewPager);
        // The pager adapter is only set once the fragment has loaded, so it is waited for.
        Backend.waitUntil(() -> pager.getAdapter() != null);
        android.support.v4.app.FragmentPagerAdapter pages = (android.support.v4.app.FragmentPagerAdapter) pager.getAdapter();
        ((android.widget.RadioButton) weather.getView().findViewById(R.id.rbTips)).setChecked(true);
        assertTrue(pages.getItem(pager.getCurrentItem()) instanceof TipsFragment);
        ((android.widget.RadioButton) weather.getView().findViewById(R.id.rbWeather)).setChecked(true);
        assertTrue(pages.getItem(pager.getCurrentItem()) instanceof ForecastFragment);

        WarnContainerLayout warnings = weather.getView().findViewById(R.id.warnContainer);
        // One warning in the content list gives one child view.
        warnings.setWarns(new Gson().fromJson("{\"content\":[{\"code\":\"0902\",\"title\":\"暴雨蓝色预警\"}]}", Forecast2Hours.ResultBean.AlertBean.class));
        assertEquals(1, warnings.getChildCount());
        // the next refresh has no warnings
        warnings.setWarns(new Gson().fromJson("{\"content\":[]}", Forecast2Hours.ResultBean.AlertBean.class));
        // A later empty list removes the earlier warning views instead of keeping them.
        assertEquals(0, warnings.getChildCount());
    }
}
