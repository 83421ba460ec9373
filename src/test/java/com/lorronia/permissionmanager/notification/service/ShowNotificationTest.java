/*
 * Checks that the ShowNotification receiver, given a package name and a unique id as extras, posts
 * a notification only for an installed app with a launcher entry, and uses the id as the
 * notification id. setUp calls FakeDevice.reset so singletons and prefs left by earlier tests do
 * not leak in. receive sends an explicit broadcast to the receiver and idles the main looper, so
 * any notification is posted before the test asserts.
 */
package com.lorronia.permissionmanager.notification.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lorronia.permissionmanager.FakeDevice;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ShowNotificationTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FakeDevice.reset();
    }

    private void receive(String packageName, int id) {
        // The extra keys must match the ones the receiver reads, "PACKAGE_NAME" and "UNIQUE_ID".
        app.sendBroadcast(new Intent(app, ShowNotification.class)
                .putExtra("PACKAGE_NAME", packageName).putExtra("UNIQUE_ID", id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Only an app that still has a launcher entry is notified, under the alarm's id; an app with no
    // risky permission is called low risk.
    @Test
    public void notifiesOnlyLaunchableAppsWithTheirRisk() throws Exception {
        ShadowNotificationManager manager = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The short installApp gives the app a launcher activity and asks for no permissions.
        FakeDevice.installApp("com.example.safe", "Safe");

        // This package was never installed, so it has no launcher entry and nothing is posted.
        receive("com.example.gone", 7);
        assertTrue(manager.getAllNotifications().isEmpty());

        receive("com.example.safe", 8);
        List<Notification> notifications = manager.getAllNotifications();
        assertEquals(1, notifications.size());
        // getNotification(8) finds the notification only if it was posted under the id from the
        // extra, so this also checks the id.
        assertEquals("Safe was installed. Low risk",
                manager.getNotification(8).extras.getString(Notification.EXTRA_TEXT));
    }
}
