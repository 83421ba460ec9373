/*
 * Holds the one-app usage activity and builds the navigator, view and presenter that
 * AppTelleFenComponent caches; getActivity returns the held activity as the root of the graph.
 */
package bgdetaildi;

import io.reactivex.disposables.CompositeDisposable;

import com.lorronia.permissionmanager.screens.appbgdetail.AppTelleFenActivity;

import app.tellefen.AppDataPresenter;
import app.tellefen.AppTelleFenNavigator;
import app.tellefen.AppTelleFenView;

/**
 * Supplies the one-app usage screen's objects, all built from the activity it holds.
 */
public class AppTelleFenModule {

    AppTelleFenActivity activity;

    public AppTelleFenModule(AppTelleFenActivity activity) {
        this.activity = activity;
    }

    AppTelleFenActivity getActivity() {
        return activity;
    }

    /**
     * The navigator and the view are both built from the same activity, the one held here.
     */
    AppTelleFenNavigator provideNavigator(AppTelleFenActivity activity) {
        return new AppTelleFenNavigator(activity);
    }

    AppTelleFenView provideView(AppTelleFenActivity activity) {
        return new AppTelleFenView(activity);
    }

    /**
     * The presenter takes the navigator rather than the activity, and gets a new
     * CompositeDisposable of its own.
     */
    AppDataPresenter providePresenter(AppTelleFenNavigator navigator, AppTelleFenView view) {
        return new AppDataPresenter(navigator, view, new CompositeDisposable());
    }
}
