package logging;

import android.util.Log;

/**
 * Debug log of the app's events.
 */
public final class AnalyticsLogger {

    private AnalyticsLogger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
