/*
 * Declares actions taken against an Activity: preparing it, and showing or notifying with a title
 * and message.
 */
package ui.activity;

import android.app.Activity;

public interface ActivityHandler {

    void prepare(Activity activity);

    void show(Activity activity, String title, String message, String id);
    void notify(Activity activity, String title, String message);
}
