/*
 * Keeps one shared object that listens to the GPS provider's locations and legacy status events,
 * stores the latest location and satellite list, and tells the rest of the app about changes
 * through local broadcasts. init must come before any callback or aGpsUpdate, because the
 * callbacks read the context and location manager that init stores. free unregisters both
 * listeners and resets every field that init or the callbacks set, so a later init starts again
 * with no fix.
 */
package com.a13.gpslock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Holds the GPS on while GpsService runs: listens for GPS locations and status changes, keeps the
 * latest of each and broadcasts "update-stats" on every change and "update_gps_state" once when a
 * fix is gained.
 */
public class GpsManager implements LocationListener, GpsStatus.Listener {

    /**
     * Created eagerly when the class loads, and every caller shares this one object and its state.
     */
    private static GpsManager sInstance = new GpsManager();

    private Context mContext;
    private LocationManager mLocationManager;
    private Iterable<GpsSatellite> mSatellites;
    private Location mLastLocation;
    private boolean mFix;
    private boolean mInited;

    public static GpsManager getInstance() {
        return sInstance;
    }

    @SuppressLint("MissingPermission")
    public void init(Context context) {
        mContext = context;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Zero minimum time and zero minimum distance ask for every location the provider reports.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        mLocationManager.addGpsStatusListener(this);
        // Set last, after both registrations, so isInited turns true only once the listeners are
        // in place; aGpsUpdate and GlobeView both check it.
        mInited = true;
    }

    public void free() {
        // Null when free runs before any init, and then there is nothing to unregister.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
            mLocationManager.removeGpsStatusListener(this);
        }
        mSatellites = null;
        mLastLocation = null;
        // Clearing the fix makes the first location after the next init broadcast update_gps_state
        // again.
        mFix = false;
        mInited = false;
    }

    public boolean isInited() {
        return mInited;
    }

    public Iterable<GpsSatellite> getSatellites() {
        return mSatellites;
    }

    public Location getLastKnownLocation() {
        return mLastLocation;
    }

    public boolean hasFix() {
        return mFix;
    }

    /**
     * Asks the GPS provider for fresh assistance data; true when both requests were accepted.
     */
    public boolean aGpsUpdate() {
        if (!mInited) {
            return false;
        }
        // Both commands are always sent, even when the first is refused, because each result is
        // stored before the two are combined.
        boolean xtra = mLocationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_xtra_injection", null);
        boolean time = mLocationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_time_injection", null);
        return xtra && time;
    }

    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        // mFix goes back to false only in free, so two locations in a row give one
        // update_gps_state and two update-stats.
        if (!mFix) {
            mFix = true;
            broadcast("update_gps_state");
        }
        broadcast("update-stats");
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onGpsStatusChanged(int event) {
        // Every status event, whatever its type, replaces the satellite list with a fresh read
        // from the location manager.
        mSatellites = mLocationManager.getGpsStatus(null).getSatellites();
        broadcast("update-stats");
    }

    private void broadcast(String action) {
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(action));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
