/*
 * Started service that fills the installed-apps table with one row per launcher activity except
 * this app's own, and does so only while the table is empty. onStartCommand fetches the DAO, runs
 * the load on the main thread where it is delivered, and returns START_NOT_STICKY so the system
 * does not recreate the service after killing it.
 */
package com.lorronia.permissionmanager.services;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.lorronia.permissionmanager.utils.room.InstallAppDb;

import java.util.List;

import app.usage.data.AppUsageDao;
import app.usage.data.InstalledAppEntity;

public class GetAllAppService extends Service {

    /**
     * Assigned in onStartCommand; saveApps and loadAllApps depend on that assignment coming first.
     */
    private AppUsageDao appDao;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding; the service is reached through startService.
        return null;
    }

    private void saveApps(List<ResolveInfo> resolveInfos) {

        for (int i = 0; i < resolveInfos.size(); i++) {
            final ActivityInfo activityInfo = resolveInfos.get(i).activityInfo;
            // This app's own launcher entry is left out, just as the sync in AlarmJobService never
            // stores it.
            if (getApplicationContext().getPackageName().equalsIgnoreCase(activityInfo.applicationInfo.packageName)) {
                continue;
            }
            InstalledAppEntity installedApp = new InstalledAppEntity();
            installedApp.setPackageName(activityInfo.applicationInfo.packageName);
            // Rows are inserted one at a time, so a package with several launcher activities is
            // passed to the DAO more than once.
            appDao.insertInstalledApp(installedApp);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        appDao = InstallAppDb.getInstance(getApplicationContext()).getInstallAppDao();
        loadAllApps();
        return Service.START_NOT_STICKY;
    }

    public void loadAllApps() {

        try {
            final Intent installedAppIntent = new Intent(Intent.ACTION_MAIN, null);
            installedAppIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            installedAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            if (getPackageManager() != null) {

                List<ResolveInfo> resolveInfos = getPackageManager()
                        .queryIntentActivities(installedAppIntent, 0);
                // The emptiness check is repeated here, so a start after the table has been filled
                // changes nothing.
                if (appDao.countInstalledApps() == 0) {
                    saveApps(resolveInfos);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
