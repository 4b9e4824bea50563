/*
 * Checks Utils text formatting and saved-app lookup under Robolectric. Each test first writes a
 * preference through PreferencesManager with commit(), so the value is already stored when the
 * Utils call reads it back.
 */
package com.a13.gpslock;

import android.location.Location;
import android.location.LocationManager;

import com.a13.gpslock.preferences.PreferencesManager;
import com.a13.gpslock.preferences.selectapp.PrefAppListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.a13.gpslock.GpsHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void imperialTextsAndDashWithoutLocation() {
        PreferencesManager.getInstance().getPrefs(app()).edit()
                .putBoolean(PreferencesManager.KEY_IMPERIAL, true).commit();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setAccuracy(10f);
        location.setSpeed(10f);
        // With imperial on, 10 m accuracy becomes 10 × 3.28 ≈ 32.8 ft and 10 m/s becomes about
        // 22.4 mi/h, while a null location gives a dash for both.
        assertEquals("32.8 ft", Utils.getAccuracyText(app(), location));
        assertEquals("22.4 mi/h", Utils.getSpeedText(app(), location));
        assertEquals("-", Utils.getAccuracyText(app(), null));
        assertEquals("-", Utils.getSpeedText(app(), null));
    }

    @Test
    public void savedAppNoLongerInstalledGivesEmptyItem() {
        PreferencesManager.getInstance().getPrefs(app()).edit()
                .putString(PreferencesManager.KEY_APP_NAME_TO_START, "com.example.removed").commit();
        // The saved package is not installed, so the item comes back with empty strings and a null
        // icon rather than being null itself.
        PrefAppListItem item = Utils.getPrefAppItem(app());
        assertEquals("", item.getName());
        assertEquals("", item.getPackageName());
        assertNull(item.getIcon());
    }
}
