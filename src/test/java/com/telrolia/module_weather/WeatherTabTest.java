package com.telrolia.module_weather;

import static org.junit.Assert.assertEquals;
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

import com.telrolia.module_weather.main_v2.MainFragment;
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
        static List<Address> found = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return found;
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        Secrets.desKey = "caiyun-token";
        Secrets.secretKey = "heweather-key";
    }

    /** A fix at the given place, with the address the geocoder gives for it. */
    static void locateAt(Application app, double lat, double lng, String district, String street) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setLocality("厦门市");
        address.setSubLocality(district);
        address.setThoroughfare(street);
        PlaceGeocoder.found = Collections.singletonList(address);
    }

    static MainFragment weatherTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) {
                return (MainFragment) f;
            }
        }
        throw new AssertionError("no weather tab");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void locatedPlaceShowsWeatherRainWarningsAndForecast() throws Exception {
        locateAt(app, 24.49, 118.11, "思明区", "湖滨南路");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View tab = weatherTab(main).getView();

        Backend.waitUntil(() -> ((LinearLayout) tab.findViewById(R.id.llDailyDayContainer)).getChildCount() == 8);
        assertEquals("思明区湖滨南路", text(tab, R.id.tvAddr));
        assertEquals("118.11", "" + SpUtils.get(app, "weather_locate_lgtd", "-1"));
        assertEquals("24.49", "" + SpUtils.get(app, "weather_locate_lttd", "0"));
        assertEquals("思明区湖滨南路", SpUtils.get(app, "weather_locate_addr", "-"));
        // now, tips and the today/tomorrow lines are the stand-in's weather of Xiamen
        assertTrue(text(tab, R.id.tvTemp).matches("-?\\d+"));
        assertTrue(text(tab, R.id.tvTips).startsWith("空气") || text(tab, R.id.tvTips).contains("预警"));
        assertTrue(text(tab, R.id.tvTempAndRain).matches("-?\\d+/-?\\d+℃ .+"));
        assertTrue(text(tab, R.id.tvTomorrowTemp).matches("-?\\d+/-?\\d+ .+"));
    }

    @Test
    public void withoutAFixTheStoredPlaceIsUsedAndPickingAPlaceReloads() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        SpUtils.put(app, "weather_locate_addr", "集美区嘉庚路");
        SpUtils.put(app, "weather_locate_lgtd", 118.099);
        SpUtils.put(app, "weather_locate_lttd", 24.576);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainFragment weather = weatherTab(main);
        final View tab = weather.getView();
        Backend.waitUntil(() -> "集美区嘉庚路".equals(text(tab, R.id.tvAddr)) && !text(tab, R.id.tvTempAndRain).isEmpty());

        tab.findViewById(R.id.llAddr).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals("com.telrolia.module_weather.care.addcare.addresschoice.AddressChoiceActivity", pick.getComponent().getClassName());
        Intent picked = new Intent().putExtra("title", "越秀公园").putExtra("address", "广东省广州市越秀解放北路988号")
                .putExtra("lgtd", 113.2665).putExtra("lttd", 23.1395).putExtra("adCode", "440104").putExtra("cityName", "广州市");
        weather.onActivityResult(1, Activity.RESULT_OK, picked);
        assertEquals("广东省广州市越秀解放北路988号", text(tab, R.id.tvAddr));
        // the picked place is not stored as the located one
        assertEquals("集美区嘉庚路", SpUtils.get(app, "weather_locate_addr", "-"));
    }
}
