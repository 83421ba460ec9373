/*
 * Started service that brackets a permission-change run with in-app broadcasts. onStartCommand
 * records revert mode, the target package and its permission groups. It registers
 * completionReceiver on the same stop action the force-stop overlay uses, then broadcasts a start
 * action with the package and the list. When the stop action arrives, a display-ad broadcast
 * carrying the accessibility result goes out unless in revert mode. Then the receiver is
 * unregistered, a permission stop action is sent and the service stops itself.
 */
package com.lorronia.permissionmanager.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import model.appinfo.AppPermissionGroup;

import java.util.ArrayList;
import java.util.List;

import app.permission2.PermissionLists;

public class OverlayServiceForPermission extends Service {
    String packageName;
    /**
     * Set only from whether the FROM_REVERT extra is present, whatever its value.
     */
    boolean revertMode = false;
    /**
     * Starts empty and is replaced only when both the package and list extras are present.
     */
    List<AppPermissionGroup> permissionList = new ArrayList<>();
    BroadcastReceiver completionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("isTaskCompleted")) {
                taskCompleted = intent.getBooleanExtra("isTaskCompleted", false);
            }
            if (!revertMode) {
                final Intent displayAdIntent = new Intent();
                // A missing isAccessibilitySuccess extra is forwarded as true.
                displayAdIntent.putExtra("isAccessibilitySuccess", intent.getBooleanExtra("isAccessibilitySuccess", true));
                displayAdIntent.setAction("permissionmanager.displayAd");
                displayAdIntent.setPackage(getPackageName());
                sendBroadcast(displayAdIntent);
            }

            unregisterAndSendStop();
            stopSelf();
        }
    };
    private boolean taskCompleted;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public void onDestroy() {
        // The stop action may already have unregistered the receiver, and a second unregister throws.
        try {
            unregisterReceiver(completionReceiver);
        } catch (IllegalArgumentException ignored) {
        }
        stopSelf();
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Recomputed on every start, so a later start without the extra clears revert mode.
        revertMode = intent.hasExtra("FROM_REVERT");
        PermissionLists.disabled = false;
        taskCompleted = false;
        // With either extra missing, the values from an earlier start are kept, or null and empty
        // on the first start.
        if (intent.hasExtra("PACKAGE_NAME") && intent.hasExtra("PERMISSION_LIST")) {
            packageName = intent.getStringExtra("PACKAGE_NAME");
            permissionList = intent.getParcelableArrayListExtra("PERMISSION_LIST");


        }

        // This is the force-stop overlay's stop action, so a single stop broadcast reaches both
        // services when both are registered.
        ContextCompat.registerReceiver(this, completionReceiver, new IntentFilter("permissionmanager.services.OverlayServiceForForceStop.stop"), ContextCompat.RECEIVER_NOT_EXPORTED);
        sendStartBroadcast();
        return Service.START_NOT_STICKY;
    }

    private void sendStartBroadcast() {
        final Intent intent = new Intent();
        intent.setAction("permissionmanager.Permission.start");
        // TextUtils.isEmpty treats null as empty, so nothing is attached until a package has been
        // received, and the list is sent only together with the package.
        if (!TextUtils.isEmpty(packageName)) {
            intent.putExtra("PACKAGE_NAME", packageName);
            // The cast holds because the field is either the initial ArrayList or the ArrayList
            // returned by getParcelableArrayListExtra.
            intent.putParcelableArrayListExtra("PERMISSION_LIST", (ArrayList<? extends Parcelable>) permissionList);
        }
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void sendStopBroadcast() {
        final Intent intent = new Intent();
        intent.setAction("permissionmanager.Permission.stop");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void unregisterAndSendStop() {
        unregisterReceiver(completionReceiver);
        sendStopBroadcast();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
