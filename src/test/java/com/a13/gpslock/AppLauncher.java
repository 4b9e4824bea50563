package com.a13.gpslock;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host here, as the launcher does on a phone with the location permissions
 * granted and location on, and prints what the main screen shows. Run it with
 * {@code mvn -q test -Dtest=AppLauncher}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws ReflectiveOperationException {
        GpsHost.phoneWithLocationOn();
        MainActivity activity = GpsHost.startMain();
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        int[] ids = {R.id.inuseTextView, R.id.accuracyTextView, R.id.speedTextView,
                R.id.latitudeTextView, R.id.longitudeTextView, R.id.lockGpsButton, R.id.freeGpsButton};
        for (int id : ids) {
            TextView view = activity.findViewById(id);
            if (view.getVisibility() == View.VISIBLE) {
                System.out.println(activity.getResources().getResourceEntryName(id) + ": "
                        + view.getText().toString().replace('\n', ' '));
            }
        }
        System.out.println("GPS service started: " + (shadowOf(activity).getNextStartedService() != null));
    }
}
