/*
 * Holds the listing activity and builds the view and presenter that AppListingComponent caches;
 * getActivity returns the held activity as the root of the graph.
 */
package com.lorronia.permissionmanager.screens.applisting.di;

import io.reactivex.disposables.CompositeDisposable;

import com.lorronia.permissionmanager.screens.applisting.AppListingActivity;
import com.lorronia.permissionmanager.screens.applisting.core.AppListingPresenter;
import com.lorronia.permissionmanager.screens.applisting.core.AppListingScreenView;

/**
 * Supplies the app listing screen's objects, all built from the activity it holds.
 */
public class AppListingModule {
    AppListingActivity activity;

    public AppListingModule(AppListingActivity activity) {
        this.activity = activity;
    }

    AppListingActivity getActivity() {
        return activity;
    }

    AppListingScreenView provideView(AppListingActivity activity) {
        return new AppListingScreenView(activity);
    }

    /**
     * The presenter gets the activity, which it uses for back navigation, opening details and
     * loading apps, plus the view and a new CompositeDisposable of its own.
     */
    AppListingPresenter providePresenter(AppListingActivity activity, AppListingScreenView view) {
        return new AppListingPresenter(activity, view, new CompositeDisposable());
    }
}
