package com.a13.gpslock;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Robolectric 4.18.1 throws from addGpsStatusListener on SDK > 30, never calls a
 * GpsStatus.Listener, and getGpsStatus throws too. This shadow gives the host back what a phone
 * gives an app targeting SDK 28, for the tests and the start launcher: GpsStatus listeners fed from
 * a simulated GnssStatus.
 */
@Implements(LocationManager.class)
public class LegacyGpsStatusShadow extends ShadowLocationManager {
    private final Set<GpsStatus.Listener> legacyListeners = new LinkedHashSet<>();
    private GnssStatus lastStatus;

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        legacyListeners.add(listener);
        return true;
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        legacyListeners.remove(listener);
    }

    @Implementation
    protected GpsStatus getGpsStatus(GpsStatus status) {
        // GpsStatus.create is @hide but visible in android-all
        return GpsStatus.create(lastStatus != null ? lastStatus : new GnssStatus.Builder().build(), 0);
    }

    /** Feeds GnssStatus callbacks (through the stock shadow) and the GpsStatus listeners. */
    public void simulateSatellites(GnssStatus status) {
        lastStatus = status;
        simulateGnssStatus(status);
        for (GpsStatus.Listener listener : legacyListeners) {
            listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
        }
    }
}
