package com.lorronia.permissionmanager.screens.splash;

import com.lorronia.permissionmanager.screens.splash.core.SplashPresenter;
import com.lorronia.permissionmanager.screens.splash.core.SplashView;

/**
 * Sets the package-private injected fields directly, the same way the splash component fills them.
 */
public final class SplashInjector {
    public static void injectPresenter(SplashActivity splashActivity, SplashPresenter presenter) {
        splashActivity.presenter = presenter;
    }

    public static void injectSplashView(SplashActivity splashActivity, SplashView splashView) {
        splashActivity.splashView = splashView;
    }
}
