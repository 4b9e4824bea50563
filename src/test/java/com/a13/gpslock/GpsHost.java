package com.a13.gpslock;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a user's phone gives the app in the tests: location permissions, location on, and a GPS
 * that reports through Robolectric's location shadow.
 */
public class GpsHost {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static LegacyGpsStatusShadow gps() {
        return Shadow.extract(app().getSystemService(Context.LOCATION_SERVICE));
    }

    public static void phoneWithLocationOn() throws ReflectiveOperationException {
        // LocalBroadcastManager keeps the first test's application for good; each test has its own.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        gps().setLocationEnabled(true);
        gps().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    public static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    public static MainActivity startMain() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** Installs an app with a launcher activity, a label and an icon. */
    public static void installApp(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager packageManager = shadowOf(app().getPackageManager());
        packageManager.installPackage(info);
        packageManager.setApplicationIcon(packageName, new ColorDrawable(0xFF00FF00));
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, filter);
    }

    /** Clicks a view bound by ButterKnife, whose debouncing lets the next click through once idle. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the service that the app asked to start, as the system would. */
    public static ServiceController<GpsService> runStartedService() {
        Intent intent = shadowOf(app()).getNextStartedService();
        return Robolectric.buildService(GpsService.class, intent).create().startCommand(0, 1);
    }

    public static void reportLocation(double lat, double lon, float accuracy, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(accuracy);
        location.setSpeed(speed);
        location.setTime(System.currentTimeMillis());
        gps().simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Reports {@code visible} satellites, the first {@code used} of them used in the fix. */
    public static void reportSatellites(int used, int visible) {
        GnssStatus.Builder builder = new GnssStatus.Builder();
        for (int i = 0; i < visible; i++) {
            builder.addSatellite(GnssStatus.CONSTELLATION_GPS, i + 1, 30f, 45f, i * 30f,
                    true, true, i < used, false, 0f, false, 0f);
        }
        gps().simulateSatellites(builder.build());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
