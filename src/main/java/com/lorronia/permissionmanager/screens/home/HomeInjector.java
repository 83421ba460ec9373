/*
 * Static helpers that write a HomeActivity's package-private presenter and binder fields directly.
 */
package com.lorronia.permissionmanager.screens.home;

import app.home.HomePresenter;
import app.home.HomeView;

public final class HomeInjector {
    public static void injectPresenter(HomeActivity homeActivity, HomePresenter presenter) {
        homeActivity.presenter = presenter;
    }

    public static void injectBinder(HomeActivity homeActivity, HomeView binder) {
        homeActivity.binder = binder;
    }
}
