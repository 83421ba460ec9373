/*
 * Schedules the repeating notification job. When this worker runs, it registers
 * NotificationWorkManager as unique periodic work named after that class, to repeat every 12 hours
 * and only while a network connection is available, and then reports success.
 */
package com.lorronia.permissionmanager.notification.workmanager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

public class NotificationWorkStart extends Worker {
    private PeriodicWorkRequest mPeriodicWorkRequest;

    public NotificationWorkStart(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // With this constraint a due notification run waits until the device is connected.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        mPeriodicWorkRequest = new PeriodicWorkRequest.Builder(NotificationWorkManager.class, 12,
                TimeUnit.HOURS).addTag(NotificationWorkManager.class.getName())
                .setConstraints(constraints)
                .build();

        // KEEP leaves an existing periodic request with the same unique name in place, so running
        // this worker again adds no duplicate and does not restart the 12-hour period.
        WorkManager
                .getInstance(getApplicationContext())
                .enqueueUniquePeriodicWork(
                        NotificationWorkManager.class.getName(),
                        ExistingPeriodicWorkPolicy.KEEP,
                        mPeriodicWorkRequest);
        return Result.success();
    }
}
