package com.lorronia.permissionmanager.screens.splash.core;

import android.location.GnssStatus;

/**
 * Only onStarted and onStopped reach SplashScreenExtra. First fix and satellite updates only call
 * super.
 */
class GnssStatusCallback extends GnssStatus.Callback {
    final SplashScreenExtra service;

    GnssStatusCallback(SplashScreenExtra service) {
        this.service = service;
    }

    @Override
    public void onFirstFix(int ttffMillis) {
        super.onFirstFix(ttffMillis);
    }

    @Override
    public void onSatelliteStatusChanged(GnssStatus gnssStatus) {
        super.onSatelliteStatusChanged(gnssStatus);
    }

    @Override
    public void onStarted() {
        super.onStarted();
        SplashScreenExtra.onLocationStarted(service);
    }

    @Override
    public void onStopped() {
        super.onStopped();
        SplashScreenExtra.onLocationStopped(service);
    }
}
