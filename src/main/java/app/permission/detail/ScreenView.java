package app.permission.detail;

import com.lorronia.permissionmanager.screens.detail.DetailActivity;

/**
 * Wraps DetailActivity and runs the screen actions the presenter asks for.
 */
public class ScreenView {

    private final DetailActivity activity;

    public ScreenView(DetailActivity activity) {
        this.activity = activity;
    }

    public DetailActivity getActivity() {
        return activity;
    }

    /**
     * Leaves for the kept apps list; the detail screen finishes.
     */
    void finishScreen() {
        activity.openCalroTor();
    }

    void openAccessibilitySettings() {
        activity.openAccessibilitySettings();
    }

    void openAppSettings(String packageName) {
        activity.openAppDetailsSettings(packageName);
    }
}
