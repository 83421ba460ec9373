/*
 * Checks that ConnectionReceiver, which the application registers as it starts, posts one
 * notification the first time the active network has internet capability, and then unregisters
 * itself. Each step sets the shadow ConnectivityManager's capabilities for the active network,
 * sends CONNECTIVITY_ACTION and idles the main looper, so the receiver has run before the test
 * asserts. Notification counts and contents come from the shadow NotificationManager. Registration
 * is read from the shadow application's list of receivers.
 */
package com.lorronia.permissionmanager.notification.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.lorronia.permissionmanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ConnectionReceiverTest {

    /**
     * Set afresh in setUp for each test; notifications is the shadow, so posted notifications can
     * be counted and read back.
     */
    private Application application;
    private ConnectivityManager connectivity;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        notifications = shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void setInternet(boolean internet) {
        // Replaces the active network's capabilities with a new set that holds INTERNET only when
        // asked for; with false the set is empty, so the receiver sees a network without internet.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (internet) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    private void connectivityChanged() {
        // The broadcast is only queued here; idling the main looper delivers it, so the receiver
        // has finished before the caller asserts.
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean registered() {
        // True while any registered receiver is a ConnectionReceiver, which shows whether the
        // receiver has taken itself off after announcing.
        for (ShadowApplication.Wrapper wrapper : shadowOf(application).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof ConnectionReceiver) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theFirstConnectionIsAnnouncedOnce() {
        // The application registers the receiver as it starts.
        assertTrue(registered());

        // A change without internet must post nothing and leave the receiver registered and
        // waiting.
        setInternet(false);
        connectivityChanged();
        assertEquals(0, notifications.size());
        assertTrue(registered());

        // The first change with internet posts exactly one notification, with the app name as
        // title and the notification description as text. The receiver is gone afterwards, so
        // later changes cannot announce again.
        setInternet(true);
        connectivityChanged();
        assertEquals(1, notifications.size());
        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals(application.getString(R.string.app_name), posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(application.getString(R.string.notification_description), posted.extras.getString(Notification.EXTRA_TEXT));
        assertFalse(registered());
    }
}
