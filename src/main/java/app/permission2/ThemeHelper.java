/*
 * Sets an activity's theme to the dark or the light style resource, chosen by a boolean flag.
 */
package app.permission2;

import android.app.Activity;

import com.lorronia.permissionmanager.R;

public final class ThemeHelper {

    private ThemeHelper() {
    }

    public static void applyTheme(Activity activity, boolean isDark) {
        activity.setTheme(isDark ? R.style.theme_dark : R.style.theme_light);
    }
}
