package app.core.common.utils;

import android.content.pm.PackageManager;

/**
 * App state lookups the pre-API-23 detail screen needs beyond PermissionHelper.
 */
public class AppUtils {

    /**
     * Whether the package is enabled, or false when it is not installed.
     */
    public static boolean isAppEnabled(PackageManager pm, String packageName) {
        try {
            return pm.getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
