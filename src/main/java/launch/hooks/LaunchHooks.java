package launch.hooks;

import android.app.Activity;

/**
 * Work a screen runs before its own create. Nothing in this app needs to run there yet.
 */
public final class LaunchHooks {

    private LaunchHooks() {
    }

    public static void beforeCreate(Activity activity) {
    }
}
