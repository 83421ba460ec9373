/*
 * Keeps one SystemAppActivity, set at construction, which SysAppPresenter reads back through
 * getActivity to handle back clicks.
 */
package app.sysapp.ui;

import com.lorronia.permissionmanager.screens.sysApp.SystemAppActivity;

public class ActivityHolder {
    private SystemAppActivity activity;

    public ActivityHolder(SystemAppActivity activity) {
        this.activity = activity;
    }

    public SystemAppActivity getActivity() {
        return activity;
    }
}
