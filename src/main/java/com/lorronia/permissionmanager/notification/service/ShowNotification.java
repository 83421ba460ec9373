/*
 * Broadcast receiver that turns an intent carrying a package name into a notification about that
 * app. onReceive checks for the PACKAGE_NAME extra and hands off to notifyInstalledApp. That
 * method confirms the package has a launcher activity, rates it through PermissionChecker, and
 * posts a message built from the app label and a risk label. getLaunchIntent supplies the intent
 * that opens DetailActivity for that package from the notification.
 */
package com.lorronia.permissionmanager.notification.service;

import privacy.di.PermissionChecker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import app.permission2.PermissionHelper;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.screens.detail.DetailActivity;

import java.util.List;

public class ShowNotification extends BroadcastReceiver {
    public ShowNotification() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.hasExtra("PACKAGE_NAME")) {
            notifyInstalledApp(context, intent);
        }

    }

    public void notifyInstalledApp(Context context, Intent intent) {

        String packageName = intent.getStringExtra("PACKAGE_NAME");
        // A missing UNIQUE_ID falls back to 0, which becomes the notification id.
        final int uniqueId = intent.getIntExtra("UNIQUE_ID", 0);
        if (packageName != null) {
            Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
            launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            try {
                // Only packages with an activity in the launcher category match, so a package
                // without one gets no notification. The comparison ignores case, and each matching
                // entry posts its own notification under the same id.
                List<ResolveInfo> launchables = (context.getPackageManager()).queryIntentActivities(launcherIntent, 0);
                for (int i = 0; i < launchables.size(); i++) {
                    if (packageName.equalsIgnoreCase(launchables.get(i).activityInfo.packageName)) {
                        if (TextUtils.isEmpty(packageName)) {
                            return;
                        } else {
                            PermissionChecker permissionChecker = new PermissionChecker();
                            boolean isNormalPermission = permissionChecker
                                    .checkPermissions(context.getPackageManager(), packageName).isNormalPermission();

                            // The string resource is filled with two arguments: the app's label
                            // and the risk label derived from the isNormalPermission result.
                            final String message = String.format(context.getString(R.string.app_installed_notification_message), PermissionHelper.getAppLabel(context.getPackageManager(), packageName),
                                    PermissionHelper.getRiskLabel(context, isNormalPermission));
                            final String channelId = context.getPackageName()
                                    + "ANDROID";
                            PermissionHelper.showNotification(context, channelId, uniqueId,
                                    context.getString(R.string.app_name), message, getLaunchIntent(context, packageName));
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private Intent getLaunchIntent(Context context, String packageName) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // DetailActivity receives the package name plus a marker showing it was opened from this
        // notification.
        intent.putExtra("PACKAGE_NAME", packageName);
        intent.putExtra("LAUNCHED_FROM_INSTALL_NOTIFICATION", true);
        return intent;

    }
}
