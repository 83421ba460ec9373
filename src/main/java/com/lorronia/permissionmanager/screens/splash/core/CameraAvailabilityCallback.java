package com.lorronia.permissionmanager.screens.splash.core;

import android.hardware.camera2.CameraManager;

import androidx.annotation.NonNull;

/**
 * Forwards camera availability events to static hooks of SplashScreenExtra.
 */
class CameraAvailabilityCallback extends CameraManager.AvailabilityCallback {
    final SplashScreenExtra service;

    CameraAvailabilityCallback(SplashScreenExtra service) {
        this.service = service;
    }

    @Override
    public void onCameraAccessPrioritiesChanged() {
        super.onCameraAccessPrioritiesChanged();
    }

    @Override
    public void onCameraAvailable(@NonNull String cameraId) {
        super.onCameraAvailable(cameraId);
        // A camera becoming available ends the camera session and then marks "permission.camera"
        // inactive, in that order.
        SplashScreenExtra.finishCameraSession(this.service);
        SplashScreenExtra.markPermissionInactive(this.service,"permission.camera");
    }

    @Override
    public void onCameraUnavailable(@NonNull String cameraId) {
        super.onCameraUnavailable(cameraId);
        // The camera is now in use, and its id is handed to startCameraRecording.
        SplashScreenExtra.startCameraRecording(this.service,cameraId);
    }
}
