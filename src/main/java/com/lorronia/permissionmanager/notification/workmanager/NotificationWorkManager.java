/*
 * Posts one reminder notification each time WorkManager runs this worker. It takes the application
 * context, builds a splash intent carrying a "notification" flag, and chooses a morning or night
 * message from the current local half of the day. It posts the notification only while the stored
 * REMOVE_ADS_KEY preference is false; in either case the run reports success.
 */
package com.lorronia.permissionmanager.notification.workmanager;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.application.BaseApplication;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;

import java.util.Calendar;

import app.permission2.PermissionHelper;

public class NotificationWorkManager extends Worker {
    String channelId = "";
    Context context;

    public NotificationWorkManager(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        context = getApplicationContext();
        channelId = context.getPackageName() + "ANDROID";
        Intent intent = PermissionHelper.getSplashIntent(context);
        intent.putExtra("notification", true);
        String title = context.getResources().getString(R.string.app_name);
        String msg;
        Calendar calendar = Calendar.getInstance();
        // Calendar.AM_PM gives AM from 00:00 to 11:59 local time, so a run at 09:30 picks the
        // morning text and a run at 21:00 picks the night text.
        int timeOfDay = calendar.get(Calendar.AM_PM);
        if (timeOfDay == Calendar.AM)
            msg = context.getResources().getString(R.string.morning_noti);
        else
            msg = context.getResources().getString(R.string.night_noti);

        if (!(AppPref.getInstance(context).getValue("REMOVE_ADS_KEY", false))) {
            // The application object is cast to BaseApplication so its generateId can supply the
            // notification id.
            int notificationId = ((BaseApplication) getApplicationContext()).generateId();
            PermissionHelper.showNotification(context, channelId, notificationId, title, msg, intent);
        }
        return Result.success();
    }
}
