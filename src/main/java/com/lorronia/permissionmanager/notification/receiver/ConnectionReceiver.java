/*
 * Posts one notification when the application reports a connection: each broadcast asks
 * BaseApplication for its connection state, builds a package-based channel id, shows a
 * notification that opens the splash intent, then unregisters itself from the application context,
 * where it must therefore have been registered.
 */
package com.lorronia.permissionmanager.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.application.BaseApplication;

import app.permission2.PermissionHelper;

public class ConnectionReceiver extends BroadcastReceiver {
    Context context;
    String channelId = null;
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context=context;
        // The cast requires the application class to be BaseApplication. When not connected, the
        // broadcast is ignored and the receiver stays registered for later broadcasts.
        boolean isConnected = ((BaseApplication) context.getApplicationContext()).isConnected();
        if (isConnected) {
            // No separator is added, e.g. "com.lorronia.permissionmanager" gives
            // "com.lorronia.permissionmanagerANDROID".
            channelId=context.getPackageName()+"ANDROID";
            Intent notificationIntent = PermissionHelper.getSplashIntent(context);
            String appName=context.getResources().getString(R.string.app_name);
            String notificationBody=context.getResources().getString(R.string.notification_description);
            // The icon comes from the application, and the title and body come from string
            // resources.
            PermissionHelper.showNotification(context,channelId,((BaseApplication)context.getApplicationContext()).getNotificationIcon(),appName,notificationBody,notificationIntent);
            // Show the notification only once, on the first connection
            context.getApplicationContext().unregisterReceiver(this);
        }
    }

}
