package com.lorronia.permissionmanager.screens.splash.core;

import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;

import java.util.List;

class RecordingConfigCallback extends AudioManager.AudioRecordingCallback {
    final SplashScreenExtra outer;

    RecordingConfigCallback(SplashScreenExtra service) {
        this.outer = service;
    }

    @Override
    public void onRecordingConfigChanged(List<AudioRecordingConfiguration> list) {
        super.onRecordingConfigChanged(list);
        SplashScreenExtra.handleMicChange(this.outer , list);
    }
}
