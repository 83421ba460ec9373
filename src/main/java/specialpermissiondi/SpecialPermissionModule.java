/*
 * Keeps the SpecialPermissionActivity it was given and builds the screen's view and presenter from
 * it, one new object per call. SpecialPermissionComponent caches them so each is made once.
 */
package specialpermissiondi;

import io.reactivex.disposables.CompositeDisposable;

import com.lorronia.permissionmanager.screens.specialpermission.SpecialPermissionActivity;

import specialpermission.SpecialPermissionPresenter;
import specialpermission.SpecialPermissionView;

/**
 * Supplies the special permission screen's objects, all built from the activity it holds.
 */
public class SpecialPermissionModule {
    SpecialPermissionActivity activity;

    public SpecialPermissionModule(SpecialPermissionActivity activity) {
        this.activity = activity;
    }

    SpecialPermissionActivity getActivity() {
        return activity;
    }

    SpecialPermissionView provideView(SpecialPermissionActivity activity) {
        return new SpecialPermissionView(activity);
    }

    SpecialPermissionPresenter providePresenter(SpecialPermissionActivity activity, SpecialPermissionView view) {
        // Each presenter gets a fresh CompositeDisposable of its own to hold its click
        // subscription.
        return new SpecialPermissionPresenter(activity, view, new CompositeDisposable());
    }
}
