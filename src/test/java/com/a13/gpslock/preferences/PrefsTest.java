/*
 * Drives the settings screen through Robolectric. openPrefs builds PrefsActivity and finds its
 * PrefsFragment, taps on the app button open dialogs as child fragments of that fragment, and
 * savedApp reads back what a pick stored. openPrefs must run before the other helpers, which use
 * its fields. idle() runs before any dialog is read, because fragment transactions take effect
 * only once the main looper is idled.
 */
package com.a13.gpslock.preferences;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.a13.gpslock.GpsHost;
import com.a13.gpslock.MainActivity;
import com.a13.gpslock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    private ActivityController<PrefsActivity> prefsController;
    private PrefsActivity prefs;

    private static void idle() {
        // Runs every task queued on the paused main looper, such as a pending transaction that
        // shows a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PrefsFragment openPrefs() {
        prefsController = Robolectric.buildActivity(PrefsActivity.class).setup();
        prefs = prefsController.get();
        return (PrefsFragment) prefs.getSupportFragmentManager().findFragmentByTag(PrefsFragment.TAG);
    }

    private View appButton() {
        return prefs.findViewById(R.id.btn_pref_select);
    }

    /** The view of the newest dialog that the settings screen opened. */
    private View newestDialog() {
        idle();
        // Dialogs land in the fragment's child manager, so the last fragment there is the one just
        // opened; an empty list would throw here.
        List<Fragment> dialogs = prefs.getSupportFragmentManager().findFragmentByTag(PrefsFragment.TAG)
                .getChildFragmentManager().getFragments();
        return dialogs.get(dialogs.size() - 1).getView();
    }

    private View openShortList() {
        appButton().performClick();
        return newestDialog();
    }

    private static String savedApp() {
        // Defaults to null, so null means nothing was ever saved, while an empty string means "no
        // app" was saved.
        return PreferencesManager.getInstance().getPrefs(GpsHost.app())
                .getString(PreferencesManager.KEY_APP_NAME_TO_START, null);
    }

    @Test
    public void settingsOpenFromMenuAndTakeEffect() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Robolectric only records the started intent, so the settings activity is built
        // separately just below.
        shadowOf(main.get()).clickMenuItem(R.id.action_settings);
        assertEquals(PrefsActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());

        PrefsFragment fragment = openPrefs();
        for (String key : new String[]{"imperial", "gps_location", "start_selected_app",
                "start_selected_app_on_gps_fix", "unlock_gps_after_app_started"}) {
            assertNotNull(key, fragment.findPreference(key));
        }
        fragment.findPreference("imperial").performClick();
        // Pausing and resuming makes the main screen show the new unit; with no location, accuracy
        // reads a dash above ft.
        main.pause().resume();
        assertEquals("-\nft", ((TextView) main.get().findViewById(R.id.accuracyTextView)).getText().toString());
    }

    @Test
    public void shortListSavesTheChosenAppOrNone() {
        GpsHost.installApp("com.waze", "Waze");
        openPrefs();

        View list = openShortList();
        assertEquals(View.GONE, list.findViewById(R.id.tv_second_hardcoded_app).getVisibility());
        // Maps isn't installed: its item has no icon, and picking it changes nothing.
        list.findViewById(R.id.tv_app_map).performClick();
        assertEquals(null, savedApp());

        TextView first = openShortList().findViewById(R.id.tv_first_hardcoded_app);
        assertEquals("Waze", first.getText().toString());
        first.performClick();
        assertEquals("com.waze", savedApp());
        // After a pick, the button image is a ColorDrawable instead of the help icon that is shown
        // when no app is saved.
        assertTrue(((ImageView) appButton()).getDrawable() instanceof ColorDrawable);

        list = openShortList();
        // The user leaves the settings and comes back before tapping.
        prefsController.pause().stop().restart().start().resume();
        list.findViewById(R.id.tv_no_app).performClick();
        assertEquals("", savedApp());
        assertEquals(R.drawable.ic_help_outline_black_24dp,
                shadowOf(((ImageView) appButton()).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void allAppsListsLauncherAppsAndSavesThePick() throws InterruptedException {
        GpsHost.installApp("com.example.trails", "Trails");
        openPrefs();
        openShortList().findViewById(R.id.tv_all_app).performClick();
        View all = newestDialog();
        // The list fills in asynchronously, so this polls up to 50 times, sleeping 100 ms and
        // idling the looper each time, about five seconds before the assertion fails.
        for (int i = 0; i < 50 && all.findViewById(R.id.progress_bar).getVisibility() != View.GONE; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(View.GONE, all.findViewById(R.id.progress_bar).getVisibility());
        RecyclerView apps = all.findViewById(R.id.app_list);
        // RecyclerView creates row views only during layout, so it is laid out at 1000 by 2000
        // before the rows are searched.
        apps.measure(0, 0);
        apps.layout(0, 0, 1000, 2000);
        for (int i = 0; i < apps.getChildCount(); i++) {
            TextView row = (TextView) apps.getChildAt(i);
            if (row.getText().toString().equals("Trails")) {
                row.performClick();
            }
        }
        assertEquals("com.example.trails", savedApp());
        assertTrue(((ImageView) appButton()).getDrawable() instanceof ColorDrawable);
    }
}
