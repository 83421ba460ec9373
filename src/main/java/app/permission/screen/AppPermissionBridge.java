/*
 * Wraps the permission screen's activity so the controller can reach it and start its navigation.
 * Each open method forwards straight to the matching activity method, and the risk type passes
 * through unchanged.
 */
package app.permission.screen;

import com.lorronia.permissionmanager.screens.apppermission.AppPermissionActivity;

public class AppPermissionBridge {

    private AppPermissionActivity activity;

    public AppPermissionBridge(AppPermissionActivity activity) {
        this.activity = activity;
    }

    public AppPermissionActivity getActivity() {
        return activity;
    }

    public void openRiskLevel(int type) {
        activity.openSystemAppsByRisk(type);
    }

    public void openCalroTor() {
        activity.openCalroTor();
    }

    public void openSystemApps() {
        activity.openSystemApps();
    }

}
