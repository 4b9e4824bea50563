/*
 * Exercises the main screen from start to finish in the host: permission requests on start, the
 * lock and free buttons that start and stop GpsService, the live status fields in metric and
 * imperial units, the options menu, the navigation drawer and the back button. Every test starts
 * with permissions granted and location on from setUp, and tearDown destroys any service a test
 * ran. Status changes come from satellites and locations reported through GpsHost, whose
 * broadcasts the screen reacts to.
 */
package com.a13.gpslock;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.a13.gpslock.preferences.PreferencesManager;
import com.a13.gpslock.preferences.PrefsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.a13.gpslock.GpsHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Holds the service a test ran so tearDown can destroy it; it is null when none ran or when
     * the test already destroyed it.
     */
    private ServiceController<GpsService> service;

    @Before
    public void setUp() throws ReflectiveOperationException {
        GpsHost.phoneWithLocationOn();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    /**
     * Reads the text a TextView shows, including line breaks such as the one between a value and
     * its unit.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the main screen, runs the GPS service it asked for and resumes it again. */
    private MainActivity startLocked() {
        MainActivity activity = GpsHost.startMain();
        service = GpsHost.runStartedService();
        // An empty satellite report sends update-stats, so the screen refreshes against the now
        // running service before the test goes on.
        GpsHost.reportSatellites(0, 0);
        return activity;
    }

    @Test
    public void startShowsMainScreenAsksPermissionsAndStartsGps() {
        // With both permissions denied, the start shows dashes in every field and asks for the
        // permissions instead of starting the GPS.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = GpsHost.startMain();

        assertEquals("0|0", text(activity, R.id.inuseTextView));
        assertEquals("-\nm", text(activity, R.id.accuracyTextView));
        assertEquals("-\nkm/h", text(activity, R.id.speedTextView));
        assertEquals("Lat: -", text(activity, R.id.latitudeTextView));
        assertEquals("Lon: -", text(activity, R.id.longitudeTextView));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lockGpsButton).getVisibility());
        assertNotNull(activity.findViewById(R.id.globeView));
        assertNotNull(activity.findViewById(R.id.nav_view));
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        // The one dialog is the about dialog of the first start.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // This only checks that something was logged under that tag.
        assertTrue(ShadowLog.getLogsForTag("AdMobManager").size() > 0);

        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked[1]);
        // No service runs until the permission result arrives.
        assertNull(shadowOf(app()).getNextStartedService());
        shadowOf(app()).grantPermissions(asked);
        // Request code 1 with both results granted is what leads the activity to start GpsService.
        activity.onRequestPermissionsResult(1, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(GpsService.class.getName(), started.getComponent().getClassName());

        // The about dialog shows on the first start only.
        GpsHost.startMain();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void oneLocationPermissionAloneIsAskedForAgainAndDenialStartsNoService() {
        // With fine still granted and only coarse denied, the start still asks for both
        // permissions.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = GpsHost.startMain();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);
        activity.onRequestPermissionsResult(1, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Denied results start no service.
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void lockStartsForegroundServiceAndFreeReplacesLock() {
        MainActivity activity = GpsHost.startMain();
        // Clears the service started at launch, so the one run next is the one the lock button
        // asked for.
        shadowOf(app()).clearStartedServices();
        GpsHost.click(activity.findViewById(R.id.lockGpsButton));
        service = GpsHost.runStartedService();
        assertTrue(GpsService.isRunning());
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        // Exactly one notification, the foreground one, is posted.
        assertEquals(1, GpsHost.notifications().size());

        // The status broadcast makes the screen notice the running service and swap the lock
        // button for the free button.
        GpsHost.reportSatellites(0, 0);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.lockGpsButton).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.freeGpsButton).getVisibility());
    }

    @Test
    public void liveStatusFollowsTheGpsInMetricAndImperial() {
        MainActivity activity = startLocked();
        GpsHost.reportSatellites(3, 5);
        // An accuracy of 4.9 m is cut to 4 rather than rounded, a speed of 10 m/s times 3.6 gives
        // 36 km/h, and the coordinates show five decimals.
        GpsHost.reportLocation(48.1234567, 11.5678912, 4.9f, 10f);
        assertEquals("3|5", text(activity, R.id.inuseTextView));
        assertEquals("4\nm", text(activity, R.id.accuracyTextView));
        assertEquals("36\nkm/h", text(activity, R.id.speedTextView));
        assertEquals("Lat: 48.12346", text(activity, R.id.latitudeTextView));
        assertEquals("Lon: 11.56789", text(activity, R.id.longitudeTextView));

        PreferencesManager.getInstance().getPrefs(app()).edit()
                .putBoolean("imperial", true).putBoolean("gps_location", true).commit();
        GpsHost.reportLocation(48.1234567, 11.5678912, 4.9f, 10f);
        // 4.9 m is about 16.08 ft, shown as 16, and 10 m/s is about 22.37 mi/h, shown as 22.
        assertEquals("16\nft", text(activity, R.id.accuracyTextView));
        assertEquals("22\nmi/h", text(activity, R.id.speedTextView));
        // 48.1234567 gives 48 degrees; 0.1234567 × 60 = 7.407402 gives 7 minutes; 0.407402 × 60 =
        // 24.44412 seconds. The longitude works the same way, giving 11:34:4.40832.
        assertEquals("Lat: 48:7:24.44412", text(activity, R.id.latitudeTextView));
        assertEquals("Lon: 11:34:4.40832", text(activity, R.id.longitudeTextView));
    }

    @Test
    public void freeStopsServiceAndScreenShowsDashes() {
        MainActivity activity = startLocked();
        GpsHost.reportLocation(48.1, 11.5, 5f, 1f);
        GpsHost.click(activity.findViewById(R.id.freeGpsButton));
        Intent stopped = shadowOf(app()).getNextStoppedService();
        assertEquals(GpsService.class.getName(), stopped.getComponent().getClassName());
        // The stop is only recorded, so the test destroys the service itself and clears the field
        // so tearDown does not destroy it a second time.
        service.destroy();
        service = null;
        // Idling runs what the destruction posted, which lets the screen fall back to dashes and
        // show the lock button again.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(GpsService.isRunning());
        assertEquals(0, GpsHost.notifications().size());
        assertEquals("Lat: -", text(activity, R.id.latitudeTextView));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lockGpsButton).getVisibility());
    }

    @Test
    public void aGpsUpdateToastsWhetherItTook() {
        MainActivity activity = GpsHost.startMain();
        shadowOf(activity).clickMenuItem(R.id.action_agps_update);
        // Before any service has run the manager is not inited, so the update fails and the error
        // toast shows.
        assertEquals(activity.getString(R.string.agps_error_updated), ShadowToast.getTextOfLatestToast());

        service = GpsHost.runStartedService();
        shadowOf(activity).clickMenuItem(R.id.action_agps_update);
        // Once the service has run, the same menu item reports success.
        assertEquals(activity.getString(R.string.agps_has_updated), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyCoordinatesPutsLatLonOnClipboard() {
        MainActivity activity = startLocked();
        shadowOf(activity).clickMenuItem(R.id.action_copy_coordinates);
        // Without a location the item shows a toast instead of copying anything.
        assertEquals(activity.getString(R.string.coordinates_not_received), ShadowToast.getTextOfLatestToast());

        GpsHost.reportLocation(48.1234567, 11.5678912, 5f, 0f);
        shadowOf(activity).clickMenuItem(R.id.action_copy_coordinates);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Latitude and longitude go to the clipboard rounded to five decimals and joined by a
        // comma and a space.
        assertEquals("48.12346, 11.56789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied: 48.12346, 11.56789", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addShortcutRequestsPinnedShortcutToMain() {
        MainActivity activity = GpsHost.startMain();
        shadowOf(activity).clickMenuItem(R.id.action_add_shortcut);
        ShortcutManager shortcuts = app().getSystemService(ShortcutManager.class);
        // The pinned shortcut has the id #1 and opens MainActivity.
        assertEquals("#1", shortcuts.getPinnedShortcuts().get(0).getId());
        assertEquals(MainActivity.class.getName(),
                shortcuts.getPinnedShortcuts().get(0).getIntent().getComponent().getClassName());
        assertEquals(activity.getString(R.string.added_shortcut), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerItemsOpenSettingsRateFaqAndExit() {
        MainActivity activity = GpsHost.startMain();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_preferences, 0);
        assertEquals(PrefsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.a13.gpslock"));
        // The store link starts only if some activity resolves it, so one is registered and
        // activity checks are turned on before the rate item is used.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        shadowOf(app()).checkActivities(true);
        nav.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

        nav.getMenu().performIdentifierAction(R.id.nav_faq, 0);
        // The FAQ dialog is a framework fragment, so its pending transaction is run now; the count
        // of two includes the about dialog from the first start.
        activity.getFragmentManager().executePendingTransactions();
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        nav.getMenu().performIdentifierAction(R.id.nav_exit, 0);
        // Exit stops GpsService, and the activity shows as finishing only after the main looper
        // has idled for 500 ms.
        assertNotNull(shadowOf(app()).getNextStoppedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesDrawerThenExitsOnSecondPressWithinTwoSeconds() {
        MainActivity activity = GpsHost.startMain();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        List<Integer> states = new ArrayList<>();
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                states.add(newState);
            }
        });
        // The host never ends the closing slide: the drawer is seen to start closing, then shut.
        activity.onBackPressed();
        assertEquals(Collections.singletonList(DrawerLayout.STATE_SETTLING), states);
        // A back press that closes the drawer shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        drawer.closeDrawer(GravityCompat.START, false);

        activity.onBackPressed();
        // Two seconds after the first press the window has passed, so the next press starts a new
        // window and the activity stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(activity.isFinishing());

        // This press comes 500 ms after the previous one, inside the window, so the activity
        // finishes.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void locationOffStartsNothingAndStopsRunningServiceOnRefresh() {
        MainActivity activity = startLocked();
        shadowOf(app()).clearStartedServices();
        // With location off, the lock button shows a toast and starts nothing.
        GpsHost.gps().setLocationEnabled(false);
        GpsHost.click(activity.findViewById(R.id.lockGpsButton));
        assertNull(shadowOf(app()).getNextStartedService());
        assertEquals(activity.getString(R.string.please_enable_location_services),
                ShadowToast.getTextOfLatestToast());

        // The next status refresh finds location off while the service is still running, and stops
        // the service.
        GpsHost.reportSatellites(1, 1);
        assertEquals(GpsService.class.getName(),
                shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }
}
