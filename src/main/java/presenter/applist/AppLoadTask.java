/*
 * Builds the app list off the main thread. It gets system or non-system app details from
 * PermissionHelper, scores each app's permissions with PermissionChecker, keeps the apps that
 * match the risk filter with their scores written in, and hands the kept list to the callback on
 * the main thread. On low memory the callback gets an empty list. After cancellation AsyncTask
 * skips onPostExecute, so the callback is not called.
 */
package presenter.applist;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.lorronia.permissionmanager.datalayers.model.AppDetails;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;

import app.permission2.PermissionHelper;

import model.appinfo.RiskScore;

import privacy.di.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public class AppLoadTask extends AsyncTask<Void, Void, Void> {

    private PackageManager packageManager;
    private AppPref prefs;
    private List<AppDetails> apps = new ArrayList<>();
    private String packageName;
    private AppLoadCallback callback;
    private boolean showSystemApps;
    private Context context;
    private final int riskFilter;


    public AppLoadTask(Context context, PackageManager packageManager, AppPref appPref, String packageName, int riskLevel, AppLoadCallback callback, boolean showSystemApps) {
        this.packageManager = packageManager;
        this.prefs = appPref;
        this.packageName = packageName;
        this.callback = callback;
        this.riskFilter = riskLevel;
        this.context = context;
        this.showSystemApps = showSystemApps;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        ActivityManager.MemoryInfo memoryInfo = PermissionHelper.getMemoryInfo(context);
        // Returns before any app is read, so onPostExecute passes an empty list.
        if (memoryInfo == null || memoryInfo.lowMemory) return null;

        List<AppDetails> appDetails;

        if (showSystemApps)
            appDetails = PermissionHelper.getSystemAppDetails(context, packageManager, prefs, packageName);
        else
            appDetails = PermissionHelper.getNonSystemAppDetails(context, packageManager, prefs, packageName, riskFilter);

        // Example: with riskFilter 2, an app scoring level 2 is kept and one scoring 3 is dropped.
        // With 4, any level from 0 up is kept, and level -1 is dropped. With the default -1, only
        // level -1 is kept.
        for (AppDetails details : appDetails) {
            if (isCancelled()) return null;

            PermissionChecker permissionChecker = new PermissionChecker();
            RiskScore risk = permissionChecker.checkPermissions(packageManager, details.getPackageName());
            // filter 4 accepts every risk level
            if (riskFilter == 4 && risk.getRiskLevel() >= 0) {
                details.setRiskLevel(risk.getRiskLevel());
                details.setRiskValue(risk.getRiskValue());
                apps.add(details);
            } else if (risk.getRiskLevel() == riskFilter) {
                details.setRiskLevel(risk.getRiskLevel());
                details.setRiskValue(risk.getRiskValue());
                apps.add(details);
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        callback.onAppsLoaded(apps);
    }

    public interface  AppLoadCallback{
        public void onAppsLoaded(List<AppDetails> apps);
    }
}
