/*
 * Builds, on a background thread, the list of installed packages that hold permissions in one
 * named permission group, and hands it to a callback on the main thread. doInBackground asks
 * PermissionUtils for the group's entries and PermissionHelper for the package names. It then
 * checks every entry against every package, and each pair that yields a record adds one AppDetails
 * to appDetailsList. onPostExecute passes that same list, uncopied, to AppsLoadedCallback. The
 * list and both counters live on the instance, and an AsyncTask instance can be executed only
 * once.
 */
package app.grouplisting;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;

import com.lorronia.permissionmanager.datalayers.model.group.AppDetails;
import com.lorronia.permissionmanager.model.PermissionGroupDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.appinfo.PermissionInfo2;
import app.permission2.PermissionHelper;
import app.permission2.PermissionLists;
import app.permission2.PermissionUtils;

public class AppDetailsLoader extends AsyncTask<Void, Void, Void> {

    /**
     * Id for the next record. It starts at 0, while the position counter appId starts at 1, so the
     * first record gets id 0 and pos 1.
     */
    private Integer nextAppId = 0;
    private String groupName;
    private AppsLoadedCallback callback;
    private List<AppDetails> appDetailsList = new ArrayList<>();
    private Context context;

    public interface AppsLoadedCallback {
        void onAppsLoaded(List<AppDetails> apps);
    }

    AppDetailsLoader(Context context, String groupName, AppsLoadedCallback callback) {
        this.context = context;
        this.groupName = groupName;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        PackageManager pm = context.getPackageManager();

        List<PermissionGroupDetails> permGrpList = PermissionUtils.getPermissionGroupDetails(pm, groupName);
        List<String> pkgList = PermissionHelper.getUniquePackageNames(pm, context.getPackageName());
        int appId = 1;
        for (PermissionGroupDetails group : permGrpList) {
            for (String pkgName : pkgList) {

                PermissionLists.PermissionState permissionState = PermissionUtils.getPermissionStatus(pm, pkgName, group.getGroup());
                // Every state except NO produces a record. Only HAS_ALLOWED counts as granted, so
                // any other state gives grantStatus false and grantOppStatus true.
                if (permissionState == PermissionLists.PermissionState.NO) {
                    continue;
                }
                String appName = PermissionHelper.getAppLabel(pm, pkgName);
                Drawable appIcon = PermissionHelper.getAppIcon(context, pkgName);
                boolean grantStatus = permissionState == PermissionLists.PermissionState.HAS_ALLOWED;
                boolean grantOppStatus = invert(grantStatus);
                List<PermissionInfo2> permInfoList = PermissionUtils.getPermissionDetails(pm, group.getGroup(), pkgName);
                // A null detail list skips the app before either counter moves, so ids and
                // positions stay consecutive across the records that are kept.
                if (permInfoList == null) {
                    continue;
                }
                // Highest risk first, e.g. risk levels 1, 3, 2 become 3, 2, 1.
                Collections.sort(permInfoList, (first, second) -> Integer.compare(second.getRiskLevel(), first.getRiskLevel()));
                // Sum of the levels over all the app's permissions in this group, e.g. 3 + 2 + 1 =
                // 6, stored in the record as its total risk.
                int totalRiskLevel = 0;
                for (PermissionInfo2 permInfo : permInfoList) {
                    totalRiskLevel = totalRiskLevel + permInfo.getRiskLevel();
                }
                // True when the app targets an SDK below 23 (M).
                boolean appInstalledBefore23 = PermissionHelper.getTargetSdkVersion(pm, pkgName) < Build.VERSION_CODES.M;
                AppDetails appRecord = new AppDetails(nextAppId, appName, groupName, pkgName, appIcon, grantStatus, grantOppStatus, totalRiskLevel, appInstalledBefore23, permInfoList);
                appRecord.setPos(appId);

                appDetailsList.add(appRecord);
                appId++;
                nextAppId = nextAppId + 1;
            }
        }

        return null;
    }

    private boolean invert(boolean isAppGrantedPermission) {
        return !isAppGrantedPermission;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // onPostExecute runs on the main thread, so the callback may touch views.
        callback.onAppsLoaded(appDetailsList);
    }
}
