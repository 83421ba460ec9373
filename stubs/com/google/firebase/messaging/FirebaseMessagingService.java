/*
 * Stand-in for Firebase Messaging's service (its AAR's dependencies are not all served here). A push
 * server is not rebuilt: messages reach onMessageReceived only when something hands one in.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
