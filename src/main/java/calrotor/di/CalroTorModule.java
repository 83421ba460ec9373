/*
 * Holds the CalroTorActivity and builds the screen objects from it. The view and context each wrap
 * the activity passed in, and the presenter combines them with a fresh CompositeDisposable that it
 * uses to collect its subscriptions.
 */
package calrotor.di;

import io.reactivex.disposables.CompositeDisposable;

import com.lorronia.permissionmanager.screens.keep.CalroTorActivity;


import calrotor.ui.CalroTorContext;
import calrotor.ui.CalroTorPresenter;
import calrotor.ui.CalroTorView;

public class CalroTorModule {

    /**
     * Set once by the constructor and returned by getActivity. The constructor accepts null, which
     * the activity provider rejects when it is first asked.
     */
    CalroTorActivity activity;

    public CalroTorModule(CalroTorActivity activity) {
        this.activity = activity;
    }

    CalroTorActivity getActivity(){
        return activity;
    }

    /**
     * Each call makes its own CompositeDisposable; the component calls it only once because of
     * caching.
     */
    CalroTorPresenter providePresenter(CalroTorContext context, CalroTorView view) {
        CompositeDisposable subscriptions = new CompositeDisposable();
        return new CalroTorPresenter(context,view,subscriptions);
    }

    CalroTorContext provideContext(CalroTorActivity activity) {
        return new CalroTorContext(activity);
    }

    CalroTorView provideView(CalroTorActivity activity) {
        return new CalroTorView(activity);
    }
}
