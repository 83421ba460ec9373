/*
 * Creates the splash view and presenter, both from the activity passed to the constructor.
 */
package com.lorronia.permissionmanager.screens.splash.di;

import com.lorronia.permissionmanager.screens.splash.SplashActivity;
import com.lorronia.permissionmanager.screens.splash.core.SplashView;
import com.lorronia.permissionmanager.screens.splash.core.SplashPresenter;

/**
 * Module of the splash screen: its view and its presenter.
 */
public class SplashModule {
    private final SplashActivity activity;

    public SplashModule(SplashActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns a new view on every call, inflating the layout again each time.
     */
    SplashView provideView() {
        return new SplashView(activity);
    }

    SplashPresenter providePresenter() {
        return new SplashPresenter(activity);
    }
}
