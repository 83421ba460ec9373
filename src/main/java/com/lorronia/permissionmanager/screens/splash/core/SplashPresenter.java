package com.lorronia.permissionmanager.screens.splash.core;

import android.os.Handler;
import android.os.Looper;

import com.lorronia.permissionmanager.screens.splash.SplashActivity;

/**
 * Presenter of the splash screen: after the splash delay it hands over to the activity, which
 * opens the next screen.
 */
public class SplashPresenter {
    private static final long SPLASH_DELAY_MS = 1500;

    private final SplashActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable openNext;

    public SplashPresenter(SplashActivity activity) {
        this.activity = activity;
        // No interstitial ad is loaded here, so none is handed on.
        this.openNext = () -> this.activity.openNextScreen(null);
    }

    /** Starts the splash delay. */
    public void start() {
        handler.postDelayed(openNext, SPLASH_DELAY_MS);
    }

    /** Stops: a splash closed early opens nothing. */
    public void stop() {
        handler.removeCallbacks(openNext);
    }
}
