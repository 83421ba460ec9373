/*
 * Gives the presenter access to the CalroTorActivity and forwards detail requests for a package
 * name to the activity's openDetail.
 */
package calrotor.ui;

import com.lorronia.permissionmanager.screens.keep.CalroTorActivity;

public class CalroTorContext {

    private CalroTorActivity activity;

    public CalroTorContext(CalroTorActivity activity) {
        this.activity = activity;
    }

    public CalroTorActivity getActivity() {
        return activity;
    }

    void openDetail(String packageName) {
        activity.openDetail(packageName);
    }

}
