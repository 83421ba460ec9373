/*
 * Scheduled job that keeps a database of launcher apps in step with the device. onStartJob sets a
 * first-run preference, starts checkInstalledApps on a new thread, schedules the next job and
 * returns true, so the job stays open until jobFinished is called. If the table is empty, the
 * first fill is handed to GetAllAppService. Otherwise syncInstalledApps deletes rows for apps that
 * are gone and inserts rows for new ones. For each new app it also sets a one-shot alarm that
 * broadcasts to ShowNotification.
 */
package com.lorronia.permissionmanager.services;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.notification.service.ShowNotification;
import com.lorronia.permissionmanager.utils.room.InstallAppDb;

import java.util.List;

import app.permission2.PermissionHelper;

import logging.AnalyticsLogger;

import app.usage.data.InstalledAppEntity;

@SuppressLint("SpecifyJobSchedulerIdRange")
public class AlarmJobService extends JobService {


    private void checkInstalledApps(JobParameters params) {

        try {


            // A count of zero means the table was never filled, so the full load is handed off;
            // diffing against an empty table would insert every app and set an alarm for each one.
            if (InstallAppDb.getInstance(this).getInstallAppDao().countInstalledApps() == 0) {
                startService(new Intent(getApplicationContext(), GetAllAppService.class));
            } else {

                // Launcher activities stand for installed apps; an app with several launcher
                // activities appears more than once in the result.
                final Intent installedAppIntent = new Intent(Intent.ACTION_MAIN, null);
                installedAppIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                installedAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                List<ResolveInfo> resolveInfos = getApplicationContext().getPackageManager()
                        .queryIntentActivities(installedAppIntent, 0);
                syncInstalledApps(resolveInfos);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Every way out ends the job. onStartJob has already scheduled the next run.
        jobFinished(params, false);
    }

    @Override
    public boolean onStartJob(JobParameters params) {

        try {
            AppPref.getInstance(getApplicationContext()).setValue("IsFirstTimeRun", true);
            // Database and package-manager work runs off the main thread, where JobService
            // callbacks arrive; params is captured so the thread can end the job.
            new Thread(() -> {
                checkInstalledApps(params);
            }).start();
            // Scheduling happens right after the thread starts, so the next run is queued whether
            // or not the sync succeeds.
            PermissionHelper.scheduleAlarmJob(this, 600, false);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Returning true tells JobScheduler the work goes on after this method returns;
        // jobFinished in checkInstalledApps ends it.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        AnalyticsLogger.log("ABCD::", "onStopJob");

        // Returning true asks JobScheduler to reschedule the job when it is stopped before
        // jobFinished.
        return true;
    }

    /**
     * Makes two passes that compare the launcher list with the stored rows by package name,
     * ignoring case, and skips this app's own package in both.
     */
    private void syncInstalledApps(List<ResolveInfo> resolveInfos) {
        AnalyticsLogger.log("ABCD::", "manageDeleteOrUpdateAppInDb::" + resolveInfos.size());
        int newAppCount = 0;
        List<InstalledAppEntity> databaseAppList = InstallAppDb.getInstance(getApplicationContext()).getInstallAppDao().getAllInstalled();
        // First pass: stored {a, b, c} with launcher {a, c} deletes b, then i steps back so that
        // c, which now sits at b's index, is still checked.
        for (int i = 0; i < databaseAppList.size(); i++) {
            boolean isPackageFound = false;
            for (int j = 0; j < resolveInfos.size(); j++) {
                final ActivityInfo activityInfo = resolveInfos.get(j).activityInfo;
                // Skipping this app's own launcher entry means a stored row for this app never
                // matches here; the guard after the loop keeps that row from being deleted.
                if (getApplicationContext().getPackageName().equalsIgnoreCase(activityInfo.applicationInfo.packageName)) {
                    continue;
                }
                if (activityInfo.applicationInfo.packageName.equalsIgnoreCase(databaseAppList.get(i).getPackageName())) {
                    isPackageFound = true;
                    break;
                }
            }
            if (!isPackageFound) {
                // Apps stored in the database but no longer installed are removed
                if (!databaseAppList.get(i).getPackageName().equalsIgnoreCase(getApplication().getPackageName())) {
                    InstallAppDb.getInstance(getApplicationContext()).getInstallAppDao().deleteInstalledApp(databaseAppList.get(i).getPackageName());
                    databaseAppList.remove(databaseAppList.get(i));
                    // The next entry has moved into this index
                    i--;
                }
            }

        }

        // Second pass: a launcher entry with no stored row is a new app. Names are trimmed before
        // comparing here, which the first pass does not do.
        for (int i = 0; i < resolveInfos.size(); i++) {
            final ActivityInfo activityInfo = resolveInfos.get(i).activityInfo;
            boolean isPackageFound = false;
            for (int j = 0; j < databaseAppList.size(); j++) {
                // This app's own entry never matches in the inner loop, and the check after the
                // loop skips it.
                if (getApplicationContext().getPackageName().equalsIgnoreCase(activityInfo.applicationInfo.packageName)) {
                    continue;
                }
                if (activityInfo.applicationInfo.packageName.trim().equalsIgnoreCase(databaseAppList.get(j).getPackageName().trim())) {
                    isPackageFound = true;
                    break;
                }
            }
            if (!isPackageFound) {
                if (getApplicationContext().getPackageName().equalsIgnoreCase(activityInfo.applicationInfo.packageName)) {
                    continue;
                }

                AnalyticsLogger.log("ABCD::", "Package Name::" + activityInfo.applicationInfo.packageName);
                // The row is inserted before the alarm is set, so the next run treats the app as
                // known and does not notify again.
                InstalledAppEntity installedApp = new InstalledAppEntity();
                installedApp.setPackageName(activityInfo.applicationInfo.packageName);
                InstallAppDb.getInstance(getApplicationContext()).getInstallAppDao().insertInstalledApp(installedApp);

                // Adding newAppCount keeps request codes apart within one run: from base N, the
                // first new app gets N and the second N+1, so their PendingIntents stay separate.
                final int uniqueId = PermissionHelper.currentTimeId() + newAppCount;
                Intent intent = new Intent(getApplicationContext(), ShowNotification.class);
                intent.putExtra("PACKAGE_NAME", activityInfo.applicationInfo.packageName);
                AnalyticsLogger.log("ABCD::", "uniqueId:::" + uniqueId);
                intent.putExtra("UNIQUE_ID", uniqueId);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), uniqueId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT);
                AlarmManager alarmManager = (AlarmManager) getApplicationContext()
                        .getSystemService(ALARM_SERVICE);
                // The count is raised before the time is computed, so from time T the first alarm
                // is at T+60000 and the second at T+120000.
                newAppCount++;
                if (alarmManager != null) {
                    // Each newly found app is notified one minute after the previous one
                    long time = System.currentTimeMillis() + 60000 * newAppCount;
                    AnalyticsLogger.log("ABCD::", "time is" + time);
                    // RTC alarms do not wake the device, and set is inexact, so delivery may come
                    // later than the given time.
                    alarmManager.set(AlarmManager.RTC, time, pendingIntent);
                }
            }
        }
    }
}
