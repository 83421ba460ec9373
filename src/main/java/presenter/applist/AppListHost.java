/*
 * Gives the app list presenter the hosting activity and fragment. openDetails is package-private,
 * so only presenter.applist classes call it, and it passes the package name to the activity
 * unchanged.
 */
package presenter.applist;

import com.lorronia.permissionmanager.screens.sysApp.SystemAppActivity;

import ui.sysapp.SystemAppFragment;

public class AppListHost {
    private SystemAppActivity activity;
    private SystemAppFragment fragment;

    public AppListHost(SystemAppActivity activity, SystemAppFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public SystemAppFragment getFragment() {
        return fragment;
    }

    public SystemAppActivity getActivity() {
        return activity;
    }

    void openDetails(String packageName) {
        activity.openDetails(packageName);
    }
}
