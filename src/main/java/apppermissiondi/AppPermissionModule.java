/*
 * Holds the app permission activity and builds the bridge, view and controller that
 * AppPermissionComponent caches; getActivity hands the held activity back to the component as the
 * root object.
 */
package apppermissiondi;

import io.reactivex.disposables.CompositeDisposable;

import com.lorronia.permissionmanager.screens.apppermission.AppPermissionActivity;

import app.permission.screen.AppPermissionBridge;
import app.permission.screen.AppPermissionController;
import app.permission.screen.AppPermissionView;

/**
 * Supplies the app permission screen's objects, all built from the activity it holds.
 */
public class AppPermissionModule {
    AppPermissionActivity activity;

    public AppPermissionModule(AppPermissionActivity activity) {
        this.activity = activity;
    }

    AppPermissionActivity getActivity() {
        return activity;
    }

    /**
     * The activity parameter comes from the component's provider, which returns the same activity
     * held in the field.
     */
    AppPermissionBridge provideBridge(AppPermissionActivity activity) {
        return new AppPermissionBridge(activity);
    }

    AppPermissionView provideView(AppPermissionActivity activity) {
        return new AppPermissionView(activity);
    }

    /**
     * Each controller gets its own new CompositeDisposable.
     */
    AppPermissionController providePresenter(AppPermissionBridge bridge, AppPermissionView view) {
        return new AppPermissionController(bridge, view, new CompositeDisposable());
    }
}
