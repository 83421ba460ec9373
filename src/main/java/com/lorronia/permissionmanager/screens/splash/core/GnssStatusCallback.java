package com.lorronia.permissionmanager.screens.splash.core;

import android.location.GnssStatus;

/**
 * Only onStarted and onStopped reach SplashScreenExtra. First fix and satellite updates only call
 * super.
 */
class GnssStatusCallback extends GnssStatus.Callback {
    final SplashScreenExtra outer;

    GnssStatusCallback(SplashScreenExtra service) {
        this.outer = service;
    }

    @Override
    public void onFirstFix(int i) {
        super.onFirstFix(i);
    }

    @Override
    public void onSatelliteStatusChanged(GnssStatus gnssStatus) {
        super.onSatelliteStatusChanged(gnssStatus);
    }

    @Override
    public void onStarted() {
        super.onStarted();
        SplashScreenExtra.onLocationStarted(outer);
    }

    @Override
    public void onStopped() {
        super.onStopped();
        SplashScreenExtra.onLocationStopped(outer);
    }
}
