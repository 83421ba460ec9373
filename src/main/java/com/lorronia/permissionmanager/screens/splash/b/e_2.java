package com.lorronia.permissionmanager.screens.splash.b;

import com.lorronia.permissionmanager.screens.splash.SplashActivity;
import com.lorronia.permissionmanager.screens.splash.core.SplashView;
import com.lorronia.permissionmanager.screens.splash.core.f0;

/**
 * Module of the splash screen: its view and its presenter.
 */
public class e_2 {
    private final SplashActivity activity;

    public e_2(SplashActivity activity) {
        this.activity = activity;
    }

    SplashView provideView() {
        return new SplashView(activity);
    }

    f0 providePresenter() {
        return new f0(activity);
    }
}
