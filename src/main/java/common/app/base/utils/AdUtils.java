package common.app.base.utils;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Banner ads of the list screens.
 */
public class AdUtils {

    /**
     * The app's ads come from the premium helper, which offers no banner, so the container is left
     * empty.
     */
    public static void loadBanner(RelativeLayout container, Activity activity) {
    }
}
