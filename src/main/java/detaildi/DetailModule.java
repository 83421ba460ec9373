/*
 * Builds the detail screen's view, screen wrapper and presenter from the activity it holds, making
 * a new object on every call.
 */
package detaildi;

import io.reactivex.disposables.CompositeDisposable;

import com.lorronia.permissionmanager.screens.detail.DetailActivity;

import app.permission.detail.PermissionDetailView;
import app.permission.detail.PermissionPresenter;
import app.permission.detail.ScreenView;

/**
 * Supplies the detail screen's objects, all built from the activity it holds.
 */
public class DetailModule {

    DetailActivity activity;

    public DetailModule(DetailActivity activity) {
        this.activity = activity;
    }

    DetailActivity getActivity() {
        return activity;
    }

    /**
     * Each call makes a new wrapper; the component's DoubleCheck limits this to one.
     */
    ScreenView provideScreenView(DetailActivity activity) {
        return new ScreenView(activity);
    }

    PermissionDetailView provideView(DetailActivity activity) {
        return new PermissionDetailView(activity);
    }

    PermissionPresenter providePresenter(ScreenView screenView, PermissionDetailView view) {
        // Each presenter owns a new CompositeDisposable that is not shared with any other screen
        // object.
        return new PermissionPresenter(screenView, view, new CompositeDisposable());
    }
}
