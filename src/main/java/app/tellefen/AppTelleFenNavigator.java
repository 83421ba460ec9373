/*
 * Gives the presenter access to the screen's activity and opens the app detail view for a package
 * name by delegating to the activity's openDetail.
 */
package app.tellefen;

import com.lorronia.permissionmanager.screens.appbgdetail.AppTelleFenActivity;

public class AppTelleFenNavigator {

    private AppTelleFenActivity activity;

    public AppTelleFenNavigator(AppTelleFenActivity activity) {
        this.activity = activity;
    }

    public AppTelleFenActivity getActivity() {
        return activity;
    }

    public void showAppInfo(String packageName) {
        activity.openDetail(packageName);
    }
}
