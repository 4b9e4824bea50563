/*
 * Drives the GpsManager singleton through the host's simulated GPS and records every local
 * broadcast it sends. It checks that the fix is announced only once and that free drops all stored
 * state and stops listening.
 */
package com.a13.gpslock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.a13.gpslock.GpsHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GpsManagerTest {

    @Test
    public void fixIsBroadcastOnceAndFreeForgetsEverything() throws ReflectiveOperationException {
        GpsHost.phoneWithLocationOn();
        List<String> actions = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter("update-stats");
        filter.addAction("update_gps_state");
        // Registered before init so that no broadcast from the manager is missed.
        LocalBroadcastManager.getInstance(app()).registerReceiver(receiver, filter);

        GpsManager gps = GpsManager.getInstance();
        gps.init(app());
        assertFalse(gps.hasFix());
        GpsHost.reportSatellites(2, 4);
        GpsHost.reportLocation(1, 2, 3, 4);
        GpsHost.reportLocation(1, 2, 3, 4);
        assertEquals(1, Collections.frequency(actions, "update_gps_state"));
        // One satellite report plus two locations give three update-stats, while only the first
        // location flips the fix and sends update_gps_state.
        assertEquals(3, Collections.frequency(actions, "update-stats"));
        assertTrue(gps.hasFix());

        gps.free();
        assertFalse(gps.isInited());
        assertFalse(gps.hasFix());
        assertNull(gps.getSatellites());
        assertNull(gps.getLastKnownLocation());
        GpsHost.reportLocation(1, 2, 3, 4);
        // Still null because free removed the listener, so this third location never reaches the
        // manager.
        assertNull(gps.getLastKnownLocation());
    }
}
