/*
 * Checks the main screen's trip tab. With a location permission and a last known fix, it shows a
 * loading dialog while locating, then loads a page whose URL carries the login token and
 * coordinates. It reloads when the tab is shown again, routes back presses into web history, and
 * locates afresh when its view is recreated. Without the permission, the denial dialog comes back
 * after a trip to settings and no web view is ever made. setUp registers the account service route
 * before any screen is built.
 */
package com.telrolia.t7so;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.telrolia.dialog.LoadingDialog;
import com.telrolia.dialog.MaterialDialog;
import com.telrolia.dwebview.view.DWebView;
import com.telrolia.t7sobase.BaseTestSupport;
import com.telrolia.util.AppInfoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class TripWebFragmentTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BaseTestSupport.accountRoute();
    }

    /**
     * Returns the first fragment of the given type among the manager's current fragments, or null
     * when there is none; nested child managers are not searched.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment fragment : fm.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void tripTabLocatesThenLoadsThePageReloadsWhenShownAndGoesBackInHistory() throws Exception {
        // Login state has to exist before the page URL is built, because the token "trip-token"
        // becomes its accesstoken parameter.
        BaseTestSupport.login("13800000002", "trip-token", "Bo");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(24.5);
        fix.setLongitude(118.1);
        fix.setTime(System.currentTimeMillis());
        // Robolectric's LocationManager reports this fix as the network provider's last known
        // location; the URL's lat=24.5 and lon=118.1 come from it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbTrip).performClick();
        // Flushes the tab switch's pending transaction so the fragment can be found right after
        // the click.
        main.getSupportFragmentManager().executePendingTransactions();
        TripWebFragment trip = find(main.getSupportFragmentManager(), TripWebFragment.class);
        assertEquals("行程", ((TextView) trip.getView().findViewById(R.id.tvTitle)).getText().toString());
        LoadingDialog locating = find(trip.getChildFragmentManager(), LoadingDialog.class);
        assertTrue(locating.isDialogShowing());

        // Locating finishes asynchronously; the web view exists only afterwards, and by then the
        // loading dialog has been removed.
        Backend.waitUntil(() -> BaseTestSupport.webViewOf(trip.getView()) != null);
        assertFalse(locating.isAdded());
        DWebView webView = BaseTestSupport.webViewOf(trip.getView());
        ShadowWebView shadow = shadowOf(webView);
        // The token comes from login, and lat and lon from the fix set above, with doubles printed
        // as 24.5 and 118.1.
        assertEquals("https://trip.example/trip/index.html?project_id=YOUR_PROJECT_ID&project_s=5"
                + "&accesstoken=trip-token&lat=24.5&lon=118.1", shadow.getLastLoadedUrl());

        // Leaving the tab and returning triggers exactly one reload of the existing page rather
        // than a new load.
        main.findViewById(R.id.rbMe).performClick();
        main.findViewById(R.id.rbTrip).performClick();
        Backend.waitUntil(() -> shadow.getReloadInvocations() == 1);

        // While the web view has history, back goes one page back and the activity stays open.
        shadow.setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(main.isFinishing());

        // a new view locates again; its page replaces the kept one
        main.getSupportFragmentManager().beginTransaction().detach(trip).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(trip).commitNow();
        Backend.waitUntil(() -> BaseTestSupport.webViewOf(trip.getView()) != null);
        int pages = 0;
        // Counting child WebFragments shows that the new page replaced the kept one instead of
        // being added beside it.
        for (Fragment child : trip.getChildFragmentManager().getFragments()) {
            pages += child instanceof com.telrolia.dwebview.fragment.WebFragment ? 1 : 0;
        }
        assertEquals(1, pages);
    }

    @Test
    public void withoutLocationPermissionTheDeniedDialogComesBackAfterSettings() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbTrip).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        TripWebFragment trip = find(main.getSupportFragmentManager(), TripWebFragment.class);
        // Showing the tab asks for the permission; answering that request as denied is what brings
        // up the dialog.
        BaseTestSupport.denyPendingPermissions();

        String name = AppInfoUtil.getAppName(app);
        // The tip text fills the resource's two format arguments with the app name.
        String tip = main.getString(R.string.base_locate_permission_denied_tips, name, name);
        MaterialDialog denied = find(trip.getChildFragmentManager(), MaterialDialog.class);
        assertNotNull(denied);
        TextView content = denied.getDialog().findViewById(R.id.tvContent);
        assertEquals(tip, content.getText().toString());

        // The right button goes to settings; returning with nothing changed must show the same
        // denial dialog again.
        denied.getDialog().findViewById(R.id.btnRight).performClick();
        BaseTestSupport.returnFromSettings();
        MaterialDialog again = find(trip.getChildFragmentManager(), MaterialDialog.class);
        assertTrue(again.isDialogShowing());
        assertEquals(tip, ((TextView) again.getDialog().findViewById(R.id.tvContent)).getText().toString());
        // Without a location, no page is ever loaded, so no DWebView exists in the fragment's
        // view.
        assertEquals(null, BaseTestSupport.webViewOf(trip.getView()));
    }
}
