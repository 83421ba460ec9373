/*
 * Holds the HomeActivity and builds the home screen's navigator, view and presenter from it; the
 * provider classes in this package call these methods.
 */
package di.home;

import io.reactivex.disposables.CompositeDisposable;

import com.lorronia.permissionmanager.screens.home.HomeActivity;

import app.home.HomeNavigator;
import app.home.HomePresenter;
import app.home.HomeView;


public class HomeModule {

    /**
     * Set only by the constructor; getActivity returns it unchecked, and ActivityProvider is what
     * rejects a null here.
     */
    HomeActivity activity;

    public HomeModule(HomeActivity activity) {
        this.activity = activity;
    }

    HomeActivity getActivity() {
        return activity;
    }

    HomeNavigator provideNavigator(HomeActivity activity) {
        return new HomeNavigator(activity);
    }

    HomeView provideView(HomeActivity activity) {
        return new HomeView(activity);
    }

    HomePresenter providePresenter(HomeNavigator navigator, HomeView view) {
        // Each presenter gets its own new CompositeDisposable.
        return new HomePresenter(navigator, view, new CompositeDisposable());
    }
}
