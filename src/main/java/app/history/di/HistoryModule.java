/*
 * Holds the history activity that the providers feed back into its screen and navigator factories,
 * and builds the presenter from those two products.
 */
package app.history.di;

import io.reactivex.disposables.CompositeDisposable;

import com.lorronia.permissionmanager.screens.history.HistoryActivity;
import history.HistoryNavigator;
import history.HistoryPresenter;
import history.HistoryScreen;

public class HistoryModule {
    HistoryActivity activity;

    public HistoryModule(HistoryActivity activity) {
        this.activity = activity;
    }

    /**
     * Package-private, so only code in this package reads the activity; a null value stored here
     * is rejected by ActivityProvider.
     */
    HistoryActivity getActivity() {
        return activity;
    }

    /**
     * Every presenter created here gets its own new CompositeDisposable.
     */
    HistoryPresenter providePresenter(HistoryNavigator navigator, HistoryScreen screen) {
        return new HistoryPresenter(navigator, screen, new CompositeDisposable());
    }

    HistoryNavigator provideNavigator(HistoryActivity activity) {
        return new HistoryNavigator(activity);
    }

    HistoryScreen provideScreen(HistoryActivity activity) {
        return new HistoryScreen(activity);
    }
}
