/*
 * Wraps the notification activity in one holder so loader code can reach it, its intent and its
 * package manager through a single reference.
 */
package app.evridex;

import com.lorronia.permissionmanager.screens.evridex.EvriDexAppsNotificationActivity;

public class ActivityHolder {
    private EvriDexAppsNotificationActivity activity;

    public ActivityHolder(EvriDexAppsNotificationActivity activity) {
        this.activity = activity;
    }

    public EvriDexAppsNotificationActivity getActivity() {
        return activity;
    }
}
