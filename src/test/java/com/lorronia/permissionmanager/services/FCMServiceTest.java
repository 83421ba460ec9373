/*
 * Feeds hand-built RemoteMessages to FCMService.onMessageReceived and checks what the
 * NotificationManager shadow holds. One test expects a posted notification that carries the
 * message's title and body and opens SplashActivity. The other expects nothing for a message
 * without a notification part, or once "REMOVE_ADS_KEY" is set.
 */
package com.lorronia.permissionmanager.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.lorronia.permissionmanager.FakeDevice;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.screens.splash.SplashActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class FCMServiceTest {

    private Context context;
    private ShadowNotificationManager notifications;
    private FCMService service;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        FakeDevice.reset();
        notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // Created but never started, since the tests call onMessageReceived directly.
        service = Robolectric.buildService(FCMService.class).create().get();
    }

    /** A message with a notification part, as Firebase hands it to the service. */
    private static RemoteMessage push(String title, String body) {
        Bundle bundle = new Bundle();
        // Title and body go under the gcm.n keys that Firebase reads for a message's notification
        // part.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", title);
        bundle.putString("gcm.n.body", body);
        return new RemoteMessage(bundle);
    }

    @Test
    public void aPushMessageIsPostedAndOpensTheApp() {
        service.onMessageReceived(push("Check your apps", "3 apps got new permissions"));

        assertEquals(1, notifications.size());
        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals("Check your apps", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("3 apps got new permissions", posted.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void nothingIsPostedAfterAdsWereRemovedOrForADataOnlyMessage() {
        // An empty bundle has no notification part, so nothing may be posted.
        service.onMessageReceived(new RemoteMessage(new Bundle()));
        assertEquals(0, notifications.size());

        // With this flag set, even a full notification message posts nothing.
        AppPref.getInstance(context).setValue("REMOVE_ADS_KEY", true);
        service.onMessageReceived(push("Check your apps", "body"));
        assertTrue(notifications.getAllNotifications().isEmpty());
    }
}
