package di;

import android.app.Application;

/**
 * The app-level component that BaseApplication builds once. The screen components take it as
 * their dependency through {@code appComponent(..)}.
 */
public final class ActivityModule {
    private final Application application;

    ActivityModule(AppModule appModule) {
        this.application = appModule.provideApplication();
    }

    public Application getApplication() {
        return application;
    }
}
