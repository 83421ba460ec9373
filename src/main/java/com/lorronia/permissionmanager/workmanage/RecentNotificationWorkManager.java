/*
 * A WorkManager Worker that turns the comma-separated list of package names stored under
 * RECENT_USED_APPS into one notification. doWork runs only if the IS_RECENT_NOTI preference
 * (default true) is set and PermissionLists.settingsScreenResumed is false. It shortens the
 * package list to a few app labels plus an "& N more" suffix, formats them as bullet lines with
 * MessageFormatter, and posts them through showNotification. The notification's intent carries the
 * raw package list to EvriDexAppsNotificationActivity. The stored list is then cleared, so the
 * next run sees only packages added after this one, and doWork returns success on every path.
 */
package com.lorronia.permissionmanager.workmanage;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.application.BaseApplication;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.screens.evridex.EvriDexAppsNotificationActivity;

import app.permission2.PermissionHelper;
import app.permission2.PermissionLists;
import logging.AnalyticsLogger;

public class RecentNotificationWorkManager extends Worker {

    /**
     * Assigned at the start of doWork, not in the constructor.
     */
    Context context;
    String channelId = null;

    public RecentNotificationWorkManager(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        AnalyticsLogger.log("noti", "init");
    }

    /**
     * The request code keeps the low 28 bits of the current time, so it is always a non-negative
     * int and usually differs between calls, which keeps one notification's PendingIntent separate
     * from another's.
     */
    private void showNotification(Context context, String channelId, int notificationId, String title, String body, Intent intent) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        PendingIntent contentIntent;
        long time = System.currentTimeMillis();
        int requestCode = (int) (time & 0xfffffff);
        // From Android 12 the PendingIntent is only immutable; on older versions it is also
        // one-shot.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            contentIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }

        // Creating a channel whose id already exists does not add a second channel, so repeating
        // this on each notification is harmless.
        NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.scheduled_notification), NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(context.getString(R.string.scheduled_notification));
        notificationManager.createNotificationChannel(channel);
        // The custom layout shows only the body text, in tvPermissions.
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.layout_notification);
        contentView.setTextViewText(R.id.tvPermissions, body);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher_round);
        // Auto-cancel removes the notification once the user taps it.
        notificationBuilder.setAutoCancel(true);
        // Sound, vibration and lights all follow the system defaults.
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
        notificationBuilder.setCustomContentView(contentView);
        notificationBuilder.setContentIntent(contentIntent);

        notificationManager.notify(notificationId, notificationBuilder.build());

    }

    @NonNull
    @Override
    public Result doWork() {

        context = getApplicationContext();
        // The default of true means notifications stay on until this preference is set to false.
        if (AppPref.getInstance(context).getValue("IS_RECENT_NOTI", true)) {
            if (!PermissionLists.settingsScreenResumed) {
                if (!TextUtils.isEmpty(AppPref.getInstance(context).getValue("RECENT_USED_APPS", ""))) {
                    String[] recentPackages = AppPref.getInstance(context).getValue("RECENT_USED_APPS", "").split(",");
                    String apps = "";
                    // Example with stored packages a,b,c,d,e labelled A to E: i=0 gives "A,", i=1
                    // gives "A,B,", and at i=2 (not the last) it appends "C & 2 more" and stops.
                    // Three packages end at i=2 as "A,B,C". Empty entries from consecutive commas
                    // are skipped.
                    for (int i = 0; i < recentPackages.length; i++) {
                        if (!TextUtils.isEmpty(recentPackages[i])) {
                            if (i == recentPackages.length - 1) {
                                apps = apps.concat(PermissionHelper.getAppLabel(context.getPackageManager(), recentPackages[i]));
                            } else {
                                if (i > 1) {
                                    apps = apps.concat(PermissionHelper.getAppLabel(context.getPackageManager(), recentPackages[i])).concat(" & ").concat(String.valueOf(recentPackages.length - 1 - i).concat(" more"));
                                    break;
                                } else {
                                    apps = apps.concat(PermissionHelper.getAppLabel(context.getPackageManager(), recentPackages[i])).concat(",");
                                }

                            }
                        }
                    }
                    // Splitting on commas gives one bullet per label; "A,B,C & 2 more" becomes A,
                    // B and "C & 2 more". The empty title means the message has no header.
                    String message = MessageFormatter.buildMessage("", apps.split(","));

                    AnalyticsLogger.log("noti", "worked");
                    // The channel id is the package name followed by "ANDROID".
                    channelId = context.getPackageName().concat("ANDROID");
                    Intent toLaunch = new Intent(context, EvriDexAppsNotificationActivity.class);
                    toLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // NEW_TASK together with CLEAR_TASK opens the activity in a fresh task and
                    // clears any existing one.
                    toLaunch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // The activity receives the full stored package string, not the shortened
                    // label list.
                    toLaunch.putExtra(PermissionLists.permissionListKey, AppPref.getInstance(context).getValue("RECENT_USED_APPS", ""));
                    String title = context.getResources().getString(R.string.app_name);
                    showNotification(context, channelId, ((BaseApplication) getApplicationContext()).generateId(), title, message, toLaunch);
                    // Cleared only after the notification is posted; runs that skip the
                    // notification keep the list for later.
                    AppPref.getInstance(context).setValue("RECENT_USED_APPS", "");
                }
            }
        }
        return Result.success();
    }

    /**
     * Formats a title and points into one plain string, with one bullet line per point.
     */
    public static class MessageFormatter {
        private static final String lineSeparator = System.getProperty("line.separator");

        public static String buildMessage(String title, String[] points) {
            StringBuilder builder = new StringBuilder();

            // A non-empty title is followed by a blank line before the points.
            if (title != null && !title.isEmpty()) {
                builder.append(title).append(lineSeparator).append(lineSeparator);
            }

            if (points != null && points.length != 0) {
                for (int i = 0; i < points.length; i++) {
                    String bullet = "&#8226 ";
                    Spanned displayPoint = Html.fromHtml(bullet + points[i]);
                    // The bullet entity goes through Html.fromHtml, and appending the Spanned adds
                    // only its characters, so the result keeps no styling.
                    builder.append("").append(displayPoint);

                    // No separator follows the last point; ["A","B"] yields two bullet lines
                    // joined by one line separator.
                    if (i < points.length - 1) {
                        builder.append(lineSeparator);
                    }
                }
            }

            return builder.toString();
        }
    }
}
