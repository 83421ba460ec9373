package di;

import android.app.Application;

/**
 * Module of the app component. No screen takes anything from the app component yet, so it provides
 * nothing.
 */
public class AppModule {

    public AppModule(Application application) {
    }
}
