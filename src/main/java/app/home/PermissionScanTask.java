package app.home;

import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.lorronia.permissionmanager.datalayers.storage.AppPref;

import java.util.List;

import app.permission2.PermissionHelper;
import privacy.di.PermissionChecker;

/**
 * Counts launchable packages by risk level off the main thread and reports the totals to
 * listener.
 */
public class PermissionScanTask extends AsyncTask<Void, Void, Void> {
    private PackageManager packageManager;
    private AppPref prefs;
    private String packageName;
    private boolean showProgress;
    private ResultCallback listener;
    private int noRiskCount;
    private int lowRiskCount;
    private int highRiskCount;
    private int mediumRiskCount;

    public interface ResultCallback {
        void onResult(int[] counts);
    }

    public PermissionScanTask(PackageManager packageManager, AppPref prefs, String packageName,
                              boolean showProgress, ResultCallback listener) {
        this.packageManager = packageManager;
        this.prefs = prefs;
        this.packageName = packageName;
        this.showProgress = showProgress;
        this.listener = listener;
    }

    protected Void doInBackground(Void... voids) {
        List<String> packages = PermissionHelper.getLaunchablePackageNames(packageManager, prefs, packageName);
        for (int i = 0; i < packages.size(); i++) {
            // Risk levels 0 to 3 each bump one counter. Any other level is counted nowhere, so
            // totals can be lower than the package count.
            Integer riskLevel = new PermissionChecker().checkPermissions(packageManager, packages.get(i)).getRiskLevel();
            switch (riskLevel) {
                default:
                    break;
                case 0:
                    noRiskCount++;
                    break;
                case 1:
                    lowRiskCount++;
                    break;
                case 2:
                    mediumRiskCount++;
                    break;
                case 3:
                    highRiskCount++;
                    break;
            }
            // When showProgress is set, the listener gets running totals after each package, not
            // only once at the end.
            if (showProgress) {
                publishProgress();
            }
        }
        return null;
    }

    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The order is no, low, medium, high risk, which is not the field declaration order.
        // HomeView.updatePercent reads indexes 2 and 3. An empty package list yields all zeros.
        listener.onResult(new int[]{noRiskCount, lowRiskCount, mediumRiskCount, highRiskCount});
    }

    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        // Uses the same array order as onPostExecute.
        listener.onResult(new int[]{noRiskCount, lowRiskCount, mediumRiskCount, highRiskCount});
    }
}
