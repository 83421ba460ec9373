/*
 * Counts, for each permission group, how many packages use it and how many have it granted, off
 * the main thread. doInBackground writes both counts into the group objects themselves.
 * onPostExecute then hands that same list to the listener on the main thread.
 */
package app.grouphome.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import app.permission2.PermissionHelper;
import app.permission2.PermissionLists;
import app.permission2.PermissionUtils;

import com.lorronia.permissionmanager.model.PermissionGroupDetails;

import java.util.List;

public class LoadGroupsTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private String packageName;
    private List<PermissionGroupDetails> groups;
    private OnGroupsLoadedListener listener;

    public interface OnGroupsLoadedListener {
        void onGroupsLoaded(List<PermissionGroupDetails> groups);
    }

    LoadGroupsTask(Context context, String packageName, List<PermissionGroupDetails> groups, OnGroupsLoadedListener listener) {
        this.context = context;
        this.packageName = packageName;
        this.groups = groups;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        List<String> uniquePackageNames = PermissionHelper.getUniquePackageNames(this.context.getPackageManager(), this.packageName);
        for (PermissionGroupDetails group : groups) {
            // Cancellation and a finishing activity are checked before each group and before each
            // package, so closing the screen stops the scan early; groups not yet reached keep
            // their previous counts.
            if (isCancelled() || ((Activity) context).isFinishing()) {
                break;
            }

            int noOfApps = 0;
            int noOfAppsAllowed = 0;
            for (String packageName : uniquePackageNames) {
                if (isCancelled() || ((Activity) context).isFinishing()) {
                    // Returning in the middle of a group leaves that group's counts unchanged,
                    // while earlier groups already hold the new values.
                    return null;
                }

                PermissionLists.PermissionState status = PermissionUtils.getPermissionStatus(context.getPackageManager(), packageName, group.getGroup());
                // NO means the package does not use the group; any other state adds to noOfApps,
                // and HAS_ALLOWED also adds to noOfAppsAllowed. For example, states HAS_ALLOWED,
                // NO and one other non-NO state give 2 apps and 1 allowed.
                if (status != PermissionLists.PermissionState.NO) {
                    if (status == PermissionLists.PermissionState.HAS_ALLOWED) {
                        noOfAppsAllowed++;
                    }
                    noOfApps++;
                }
            }

            group.setNoOfApps(noOfApps);
            group.setNoOfAppsAllowed(noOfAppsAllowed);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        listener.onGroupsLoaded(groups);
    }
}
