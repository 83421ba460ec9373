/*
 * Forwards home screen actions to HomeActivity, with each method calling one activity method and
 * no state kept beyond the activity reference. openAdsFree only calls logMainScreenCta.
 */
package app.home;

import com.lorronia.permissionmanager.screens.home.HomeActivity;

public class HomeNavigator {
    private HomeActivity activity;

    public HomeNavigator(HomeActivity activity) {
        this.activity = activity;
    }

    public HomeActivity getActivity() {
        return activity;
    }

    void openAppPermissions() {
        activity.openAppPermission();
    }

    void openPermissionHistory() {
        activity.openHistory();
    }

    public void openSpecialPermissions() {
        activity.openSpecialPermission();
    }

    public void openAdsFree() {
        activity.logMainScreenCta();
    }

    public void openGroupPermissions() {
        activity.openGroupHome();
    }
}
