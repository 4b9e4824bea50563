/*
 * Checks how the app launches another app: on the first fix, from the fast-launch button and from
 * the quick app list. setUp installs two launchable apps and stores com.waze as the app to start,
 * with starting turned on, so every test begins with a chosen target.
 */
package com.a13.gpslock;

import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.LinearLayout;

import com.a13.gpslock.preferences.PreferencesManager;
import com.a13.gpslock.preferences.selectapp.DialogAppList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import static com.a13.gpslock.GpsHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchAppTest {

    private ServiceController<GpsService> service;

    @Before
    public void setUp() throws ReflectiveOperationException {
        GpsHost.phoneWithLocationOn();
        GpsHost.installApp("com.waze", "Waze");
        GpsHost.installApp("com.strava", "Strava");
        // commit writes the settings synchronously, so they are stored before any test step reads
        // them.
        PreferencesManager.getInstance().getPrefs(app()).edit()
                .putString(PreferencesManager.KEY_APP_NAME_TO_START, "com.waze")
                .putBoolean(PreferencesManager.KEY_APP_START_ENABLED, true).commit();
    }

    @After
    public void tearDown() {
        // Only the first test runs the service; in the other tests this field stays null.
        if (service != null) {
            service.destroy();
        }
    }

    private static String nextStartedPackage(Context activity) {
        // Takes the next queued start from the activity's shadow, so each call consumes one
        // launch.
        return shadowOf((android.app.Activity) activity).getNextStartedActivity().getPackage();
    }

    @Test
    public void fixStartsChosenAppAndFreesGps() {
        // With unlock-after-start on, the app is expected to free the GPS as soon as it has
        // launched the chosen app.
        PreferencesManager.getInstance().getPrefs(app()).edit()
                .putBoolean(PreferencesManager.KEY_UNLOCK_GPS_AFTER_START_APP, true).commit();
        MainActivity activity = GpsHost.startMain();
        service = GpsHost.runStartedService();
        // This first location is the fix: it launches com.waze and stops GpsService.
        GpsHost.reportLocation(48.1, 11.5, 5f, 0f);
        assertEquals("com.waze", nextStartedPackage(activity));
        assertEquals(GpsService.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());

        GpsHost.reportLocation(48.2, 11.6, 5f, 0f);
        // A second location must launch nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fastLaunchButtonStartsChosenApp() {
        MainActivity activity = GpsHost.startMain();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ib_fast_launch_app_list).getVisibility());
        GpsHost.click(activity.findViewById(R.id.ib_fast_launch_app));
        assertEquals("com.waze", nextStartedPackage(activity));

        // Removing the app's launcher activity makes the next launch fail, which shows the failure
        // toast instead of starting anything.
        shadowOf(app().getPackageManager()).removeActivity(new ComponentName("com.waze", "com.waze.Main"));
        GpsHost.click(activity.findViewById(R.id.ib_fast_launch_app));
        assertEquals(app().getString(R.string.failed_to_launch_the_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quickListStartsTheTappedAppWhenMapsIsMissing() {
        MainActivity activity = GpsHost.startMain();
        // Runs once per row and reopens the list through its button each time.
        for (int row = 0; row < 2; row++) {
            GpsHost.click(activity.findViewById(R.id.ib_fast_launch_app_list));
            DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag(DialogAppList.TAG);
            LinearLayout rows = dialog.getView().findViewById(R.id.ll_apps_list_container);
            assertEquals(2, rows.getChildCount());
            View tapped = rows.getChildAt(row);
            tapped.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Each row's tag holds the package it launches, so the started intent's package must
            // match that tag.
            assertEquals(tapped.getTag(), nextStartedPackage(activity));
        }
    }
}
