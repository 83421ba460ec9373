package calrotor.ui;

import com.lorronia.permissionmanager.screens.keep.CalroTorActivity;

/**
 * Holds the screen's activity so the presenter can reach it.
 */
public class CalroTorContext {

    private CalroTorActivity activity;

    public CalroTorContext(CalroTorActivity activity) {
        this.activity = activity;
    }

    public CalroTorActivity getActivity() {
        return activity;
    }

    /**
     * Hands the text to the activity's openDetail; nothing is shown here.
     */
    void showMessage(String message) {
        activity.openDetail(message);
    }

}
