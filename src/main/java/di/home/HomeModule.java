package di.home;

import io.reactivex.disposables.CompositeDisposable;

import com.lorronia.permissionmanager.screens.home.HomeActivity;

import app.home.HomeNavigator;
import app.home.HomePresenter;
import app.home.HomeView;


public class HomeModule {

    HomeActivity activity;

    /**
     * A null activity is accepted here but fails when first provided.
     */
    public HomeModule(HomeActivity activity) {
        this.activity = activity;
    }

    HomeActivity getActivity() {
        return activity;
    }

    HomeNavigator providePresenter(HomeActivity activity) {
        return new HomeNavigator(activity);
    }

    HomeView provideViewModel(HomeActivity activity) {
        return new HomeView(activity);
    }

    HomePresenter provideController(HomeNavigator HomeListener, HomeView HomeViewModel) {
        // Each presenter gets its own new CompositeDisposable.
        return new HomePresenter(HomeListener, HomeViewModel, new CompositeDisposable());
    }
}
