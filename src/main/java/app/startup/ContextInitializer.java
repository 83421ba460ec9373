/*
 * Lets a component run setup work from an Android Context through one initialize call.
 */
package app.startup;

import android.content.Context;

public interface ContextInitializer {
    void initialize(Context context);
}
