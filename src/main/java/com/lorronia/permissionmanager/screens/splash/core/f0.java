package com.lorronia.permissionmanager.screens.splash.core;

import android.os.Handler;
import android.os.Looper;

import com.lorronia.permissionmanager.screens.splash.SplashActivity;

/**
 * Presenter of the splash screen: after the splash delay it hands over to the activity, which
 * opens the next screen.
 */
public class f0 {
    private static final long SPLASH_DELAY_MS = 1500;

    private final SplashActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable openNext;

    public f0(SplashActivity activity) {
        this.activity = activity;
        // No interstitial ad is loaded here, so none is handed on.
        this.openNext = () -> this.activity.d0(null);
    }

    /** Starts the splash delay. */
    public void c() {
        handler.postDelayed(openNext, SPLASH_DELAY_MS);
    }

    /** Stops: a splash closed early opens nothing. */
    public void d() {
        handler.removeCallbacks(openNext);
    }
}
