/*
 * Turns incoming Firebase Cloud Messaging messages that carry a notification payload into a local
 * notification on the default channel, using the message title and body and the application's push
 * icon. Messages without a notification payload are ignored. No notification is posted when the
 * REMOVE_ADS_KEY preference is true.
 */
package com.lorronia.permissionmanager.services;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.application.BaseApplication;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;

import app.permission2.PermissionHelper;

public class FCMService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getNotification() != null) {
            String channelId = getApplicationContext().getString(R.string.default_notification_channel_id);
            Intent intent;
            // When openAppFromPush is set, tapping the notification opens the splash screen;
            // otherwise it carries an empty intent that names no target.
            if (BaseApplication.openAppFromPush) intent = PermissionHelper.getSplashIntent(getApplicationContext());
            else intent = new Intent();
            // Posted only while REMOVE_ADS_KEY is false, as NotificationWorkManager does.
            if (!AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false))
                PermissionHelper.showNotification(getApplicationContext(), channelId,
                        ((BaseApplication) getApplicationContext().getApplicationContext()).getPushNotificationIcon(),
                        remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), intent);
        }
    }

    /**
     * Refreshed tokens arrive here but are neither stored nor sent anywhere.
     */
    @Override
    public void onNewToken(String s) {
    }
}
