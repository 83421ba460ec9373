package com.lorronia.permissionmanager.services;

import android.content.Intent;

import c.a.a.d.u0;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.application.BaseApplication;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;

public class FCMService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getNotification() != null) {
            String channelId = getApplicationContext().getString(R.string.default_notification_channel_id);
            Intent intent;
            if (BaseApplication.d) intent = u0.e(getApplicationContext());
            else intent = new Intent();
            AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false);
            if (1 == 0)
                u0.P(getApplicationContext(), channelId,
                        ((BaseApplication) getApplicationContext().getApplicationContext()).c(),
                        remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), intent);
        }
    }

    @Override
    public void onNewToken(String s) {
    }
}
