/*
 * Keeps the RevertActivity it was built with and makes the screen's host, view and presenter from
 * it, one new object per call.
 */
package revertdi;

import io.reactivex.disposables.CompositeDisposable;

import com.lorronia.permissionmanager.screens.revert.RevertActivity;

import app.revert.RevertHost;
import app.revert.RevertPresenter;
import app.revert.RevertView;

/**
 * Supplies the revert screen's objects, all built from the activity it holds.
 */
public class RevertModule {

    /**
     * Read through getActivity. A null here surfaces as a NullPointerException from the
     * component's provider.
     */
    RevertActivity activity;

    public RevertModule(RevertActivity activity) {
        this.activity = activity;
    }

    RevertActivity getActivity() {
        return activity;
    }

    RevertHost provideHost(RevertActivity activity) {
        return new RevertHost(activity);
    }

    RevertView provideView(RevertActivity activity) {
        return new RevertView(activity);
    }

    RevertPresenter providePresenter(RevertHost host, RevertView view) {
        // A new CompositeDisposable per call ties the presenter's subscriptions to that presenter
        // only.
        return new RevertPresenter(host, view, new CompositeDisposable());
    }
}
