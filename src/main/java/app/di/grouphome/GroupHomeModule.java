/*
 * Holds the group-home activity and creates the context, view and presenter from it. The generated
 * providers call these package-private methods and add null checks and caching around them.
 */
package app.di.grouphome;

import io.reactivex.disposables.CompositeDisposable;

import com.lorronia.permissionmanager.screens.grouphome.GroupHomeActivity;

import app.grouphome.presenter.GroupHomeContext;
import app.grouphome.presenter.GroupHomePresenter;
import app.grouphome.presenter.GroupHomeView;

public class GroupHomeModule {
    /**
     * Set once in the constructor and returned by getActivity, which makes it the root of every
     * object this module builds.
     */
    GroupHomeActivity activity;

    public GroupHomeModule(GroupHomeActivity activity) {
        this.activity = activity;
    }

    GroupHomePresenter providePresenter(GroupHomeContext holder, GroupHomeView view) {
        // Each call makes a new CompositeDisposable. The component's DoubleCheck wrapper limits
        // this to one per component.
        return new GroupHomePresenter(holder, view, new CompositeDisposable());
    }

    GroupHomeContext provideContext(GroupHomeActivity activity) {
        return new GroupHomeContext(activity);
    }

    GroupHomeView provideView(GroupHomeActivity activity) {
        return new GroupHomeView(activity);
    }

    GroupHomeActivity getActivity() {
        return activity;
    }
}
