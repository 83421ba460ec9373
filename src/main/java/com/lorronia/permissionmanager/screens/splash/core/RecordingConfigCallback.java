package com.lorronia.permissionmanager.screens.splash.core;

import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;

import java.util.List;

class RecordingConfigCallback extends AudioManager.AudioRecordingCallback {
    final SplashScreenExtra service;

    RecordingConfigCallback(SplashScreenExtra service) {
        this.service = service;
    }

    @Override
    public void onRecordingConfigChanged(List<AudioRecordingConfiguration> configs) {
        super.onRecordingConfigChanged(configs);
        SplashScreenExtra.handleMicChange(this.service , configs);
    }
}
