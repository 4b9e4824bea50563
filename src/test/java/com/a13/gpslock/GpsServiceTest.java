/*
 * Runs GpsService as a started foreground service in the host and checks its notification: text
 * that follows the GPS, the locked icon, and an unlock action that stops the service and removes
 * the notification. setUp starts a fresh service for each test and tearDown destroys it.
 */
package com.a13.gpslock;

import android.app.Notification;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import static com.a13.gpslock.GpsHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GpsServiceTest {

    private ServiceController<GpsService> service;

    @Before
    public void setUp() throws ReflectiveOperationException {
        GpsHost.phoneWithLocationOn();
        Intent start = new Intent(app(), GpsService.class)
                .setAction("com.truiton.foregroundservice.action.startforeground");
        // Calls create and then startCommand, the order the system uses, with startId 1 for the
        // first start.
        service = Robolectric.buildService(GpsService.class, start).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    @Test
    public void notificationTextAndIconRefreshEverySecond() throws InterruptedException {
        Notification first = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        GpsHost.reportSatellites(3, 5);
        GpsHost.reportLocation(48.1234567, 11.5678912, 5f, 10f);
        // A speed of 10 m/s times 3.6 gives 36.0 km/h, and the accuracy is shown as given.
        String expected = "In use 3/5 Accuracy: 5.0 m Speed: 36.0 km/h";
        Notification refreshed = first;
        // The timer's thread reposts the notification once a second.
        for (int i = 0; i < 50 && !expected.equals(refreshed.extras.getCharSequence(Notification.EXTRA_TEXT).toString()); i++) {
            Thread.sleep(100);
            refreshed = GpsHost.notifications().getNotification(101);
        }
        assertEquals(expected, refreshed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The expanded text adds the coordinates rounded to five decimals, so 48.1234567 becomes
        // 48.12346.
        assertEquals("In use 3/5\nAccuracy: 5.0 m\nSpeed: 36.0 km/h\n48.12346 11.56789",
                refreshed.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(R.drawable.ic_gps_locked, refreshed.getSmallIcon().getResId());
    }

    @Test
    public void unlockActionStopsServiceAndNotificationGoes() {
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        Intent unlock = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        // Replays the intent of the notification's first action as a second start command, as
        // tapping it would.
        service.withIntent(unlock).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        service.destroy();
        assertFalse(GpsService.isRunning());
        assertNull(GpsHost.notifications().getNotification(101));
        // A newly created service gives tearDown something to destroy, since the original one was
        // already destroyed above.
        service = Robolectric.buildService(GpsService.class).create();
    }
}
