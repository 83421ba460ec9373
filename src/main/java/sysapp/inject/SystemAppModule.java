/*
 * Holds the activity a component is built for and creates the screen's objects from it; the
 * generated providers call these package-private methods and null-check what they return.
 */
package sysapp.inject;

import io.reactivex.disposables.CompositeDisposable;

import com.lorronia.permissionmanager.screens.sysApp.SystemAppActivity;

import app.sysapp.ui.ActivityHolder;
import app.sysapp.ui.SysAppPresenter;
import app.sysapp.ui.SystemAppView;

public class SystemAppModule {

    /**
     * Set once by the constructor and not checked here; provideActivity rejects a null later.
     */
    SystemAppActivity activity;

    public SystemAppModule(SystemAppActivity systemAppActivity) {
        this.activity = systemAppActivity;
    }

    SystemAppActivity getActivity() {
        return this.activity;
    }

    /**
     * Each call creates a new presenter and a new CompositeDisposable.
     */
    SysAppPresenter  providePresenter(ActivityHolder activityHolder, SystemAppView systemAppView) {
        CompositeDisposable subscriptions = new CompositeDisposable();
        return new SysAppPresenter(activityHolder, systemAppView, subscriptions);
    }


    /**
     * Returns another holder on each call; sharing comes only from the caching provider.
     */
    ActivityHolder  provideHolder(SystemAppActivity activity) {
        return new ActivityHolder(activity);
    }

    SystemAppView  provideView(SystemAppActivity activity) {
        return new SystemAppView(activity);
    }
}
