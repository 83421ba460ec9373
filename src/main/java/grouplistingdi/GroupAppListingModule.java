/*
 * Builds the listing's holder, view and presenter from the activity it holds, and makes a new
 * object on every call.
 */
package grouplistingdi;

import io.reactivex.disposables.CompositeDisposable;

import com.lorronia.permissionmanager.screens.groupapplisting.GroupAppListingActivity;

import app.grouplisting.GroupActivityHolder;
import app.grouplisting.GroupAppListingView;
import app.grouplisting.GroupChangesPresenter;

/**
 * Supplies the group app listing objects, all built from the activity it holds.
 */
public class GroupAppListingModule {
    /**
     * Returned by getActivity. If it is null, the component throws NullPointerException on first
     * inject.
     */
    GroupAppListingActivity activity;

    public GroupAppListingModule(GroupAppListingActivity activity) {
        this.activity = activity;
    }

    GroupAppListingActivity getActivity() {
        return activity;
    }

    GroupActivityHolder provideHolder(GroupAppListingActivity activity) {
        return new GroupActivityHolder(activity);
    }

    GroupAppListingView provideView(GroupAppListingActivity activity) {
        return new GroupAppListingView(activity);
    }

    GroupChangesPresenter providePresenter(GroupActivityHolder holder, GroupAppListingView view) {
        // Every presenter gets its own new CompositeDisposable, shared with no other object.
        return new GroupChangesPresenter(holder, view, new CompositeDisposable());
    }
}
