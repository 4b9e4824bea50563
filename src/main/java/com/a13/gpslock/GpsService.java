/*
 * Runs a foreground service that keeps GpsManager initialised and shows an ongoing notification
 * with satellite counts, accuracy, speed and position. A start action makes the service foreground
 * with notification 101, initialises GpsManager and starts a Timer that rebuilds and reposts that
 * notification about once a second. The stop action, also sent by the notification's button, calls
 * stopSelf. onDestroy then frees GpsManager, stops the timer, removes the notification and sends a
 * local "update-stats" broadcast. The timer thread and onDestroy share the service's monitor, so a
 * late tick cannot repost a notification that was just cancelled.
 */
package com.a13.gpslock;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.GpsSatellite;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class GpsService extends Service {
    static final String TAG = "GpsService";

    private Timer mStatusTimer;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Static, so other components can read it through isRunning() without a service instance. It
     * is set true after a start action has been handled and false in onDestroy.
     */
    private static boolean isRunning;
    /**
     * Runs on the Timer's own background thread, not the main thread.
     */
    private class StatusTimerTask extends TimerTask {
        @Override
        public void run() {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            try {
                // The notification is built outside the lock, so reading GpsManager and decoding
                // bitmaps does not block onDestroy.
                Notification notification = getCurrentNotification();

                synchronized (GpsService.this) {
                    // A null mStatusTimer means onDestroy has already run, so this tick is
                    // dropped.
                    if (notificationManager != null && mStatusTimer != null) {
                        // This reuses id 101 from startForeground, so each tick replaces the
                        // foreground notification instead of adding a new one. onDestroy, which
                        // holds the same lock, clears the timer and cancels the same id.
                        notificationManager.notify(101, notification);
                    }
                }
            }catch (NullPointerException e) {
                // Can race with onDestroy; ignored.
            }
        }
    }

    public static boolean isRunning() {
        return isRunning;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system can restart the service with a null intent. In that case
        // nothing is started here, and the timer, notification and GpsManager stay untouched.
        if (intent == null) {
            return START_STICKY;
        }

        Log.d(TAG, "onStartCommand: " + intent.getAction());
        if ("com.truiton.foregroundservice.action.startforeground".equals(intent.getAction())) {
            // GpsManager is not initialised until the next line. If it was not already
            // initialised, the first notification's texts are empty.
            startForeground(101, getCurrentNotification());
            initLocationManager();
            // A repeated start action replaces the running timer, so two timers never tick at
            // once.
            if (mStatusTimer != null) {
                mStatusTimer.cancel();
                mStatusTimer = null;
            }
            mStatusTimer = new Timer();
            // A zero delay gives an immediate first tick, then one every 1000 ms. That period
            // drives the icon blink in getCurrentNotification.
            mStatusTimer.schedule(new StatusTimerTask(), 0, 1000);
            isRunning = true;
            Log.d(TAG, "GpsService STARTED");
        } else if ("com.truiton.foregroundservice.action.stopforeground".equals(intent.getAction())) {
            // stopSelf leads to onDestroy, which does all the cleanup.
            stopSelf();
        }
        return START_STICKY; // Service will be restarted when killed by OS.
    }

    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
        isRunning = false;
        freeLocationManager();
        if (mStatusTimer != null) {
            mStatusTimer.cancel();
            mStatusTimer = null;
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel( 101);
        }
        // Lets screens in this app refresh once the service has stopped.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update-stats"));
        Log.d(TAG, "GpsService DESTROYED");
    }

    /**
     * Builds a single-line summary, or "" while GpsManager is not initialised. With 7 of 10
     * satellites used, it gives the in-use label, then "7/10 ", then accuracy and speed when a
     * last known location exists.
     */
    private String getCollapsedText() {
        if (!GpsManager.getInstance().isInited()) {
            return "";
        }

        int totalSats = 0;
        int usedSats = 0;
        // A null satellite list counts as 0/0.
        if (GpsManager.getInstance().getSatellites() != null) {
            for (GpsSatellite sat : GpsManager.getInstance().getSatellites()) {
                if (sat.usedInFix()) {
                    usedSats++;
                }
                totalSats++;
            }
        }

        StringBuilder sb = new StringBuilder();

        // sats
        sb.append(getString(R.string.in_use) + " ");
        sb.append(String.valueOf(usedSats));
        sb.append("/");
        sb.append(String.valueOf(totalSats));
        sb.append(" ");

        Location location = GpsManager.getInstance().getLastKnownLocation();
        if ( location != null) {
            // Accuracy and speed
            sb.append(getString(R.string.accuracy_label) + ": ");
            sb.append(Utils.getAccuracyText(this, location));
            sb.append(" ");

            sb.append(getString(R.string.speed_label) + ": ");
            sb.append(Utils.getSpeedText(this, location));
        }

        return sb.toString();
    }

    @SuppressLint("DefaultLocale")
    private String getExpandedText() {
        if (!GpsManager.getInstance().isInited()) {
            return "";
        }

        int totalSats = 0;
        int usedSats = 0;
        if (GpsManager.getInstance().getSatellites() != null) {
            for (GpsSatellite sat : GpsManager.getInstance().getSatellites()) {
                if (sat.usedInFix()) {
                    usedSats++;
                }
                totalSats++;
            }
        }

        StringBuilder sb = new StringBuilder();

        // sats
        sb.append(getString(R.string.in_use) + " ");
        sb.append(String.valueOf(usedSats));
        sb.append("/");
        sb.append(String.valueOf(totalSats));
        sb.append("<br/>");

        Location location = GpsManager.getInstance().getLastKnownLocation();
        if ( location != null) {
            // Accuracy and speed
            sb.append(getString(R.string.accuracy_label) + ": ");
            sb.append(Utils.getAccuracyText(this, location));
            sb.append("<br/>");

            sb.append(getString(R.string.speed_label) + ": ");
            sb.append(Utils.getSpeedText(this, location));
            sb.append("<br/>");

            // Formats with five decimals in the default locale, so 12.3456789 becomes "12.34568".
            // Some locales use a comma as the decimal separator.
            String latAndLong = String.format("%.5f", location.getLatitude()) + " "
                    + String.format("%.5f", location.getLongitude());

            sb.append(latAndLong);
        }

        return sb.toString();
    }

    /**
     * Called on every timer tick, so the icon, colour and texts reflect GpsManager's state at that
     * moment.
     */
    private Notification getCurrentNotification() {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setAction("com.truiton.foregroundservice.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Tapping the notification opens MainActivity in a new task, after clearing any existing
        // one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Intent stopIntent = new Intent(this, GpsService.class);
        stopIntent.setAction("com.truiton.foregroundservice.action.stopforeground");
        // The action button sends the stop action back to onStartCommand on this service.
        PendingIntent stopPendingIntent = PendingIntent.getService(this, 0, stopIntent, 0);

        boolean fixed = GpsManager.getInstance().hasFix();

        // Blink the icon every second, with each timer tick, while there is no fix
        int resIcon = R.drawable.ic_gps_fixed_white_24dp;
        // The no-fix icon shows when the current count of seconds is odd. At 3,250 ms the count
        // is 3, which is odd, so the no-fix icon is used; at 2,250 ms the count is 2, so the
        // fixed icon is used.
        if (!fixed && (System.currentTimeMillis() / 1000) % 2 == 1) {
            resIcon = R.drawable.ic_gps_not_fixed_white_24dp;
        }
        // A fix overrides the blink and always shows the locked icon.
        if (fixed) {
            resIcon = R.drawable.ic_gps_locked;
        }

        // The launcher bitmap is decoded and scaled to 128x128 each time a notification is built.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

        // Return instance of notification
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Android O and later need a channel to post on. It is created only when missing, so later
        // calls reuse it, and its low importance keeps the once-a-second updates from making
        // noise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel("gpslock.notification.channel.id");
            if (notificationChannel == null) {
                NotificationChannel channel = new NotificationChannel("gpslock.notification.channel.id", "My Notifications", NotificationManager.IMPORTANCE_LOW);
                // Configure the notification channel.
                channel.enableVibration(false);
                notificationManager.createNotificationChannel(channel);
            }
        }

        // The notification is ongoing, so the user cannot swipe it away. Its accent colour is
        // green with a fix and red without one.
        return new NotificationCompat.Builder(this, "gpslock.notification.channel.id")
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getCollapsedText())
                .setSmallIcon(resIcon)
                .setContentIntent(pendingIntent)
                .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(getExpandedText())))
                .addAction(R.drawable.ic_launcher, getString(R.string.unlock_gps),
                        stopPendingIntent)
                .setOngoing(true)
                .setColor(fixed ? Color.GREEN : Color.RED)
                .build();
    }

    private void initLocationManager() {
        GpsManager.getInstance().init(this);
    }

    private void freeLocationManager() {
        GpsManager.getInstance().free();
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Used only in case of bound services.
        return null;
    }

    private void acquireWakeLock() {
    }

    private void releaseWakeLock() {
    }
}
