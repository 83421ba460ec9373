package com.lorronia.permissionmanager.screens.settings;

import android.os.Bundle;

import app.permission2.PermissionLists;
import settings.SettingsPresenter;
import settings.SettingsView;
import settingsdi.SettingsComponent;
import settingsdi.SettingsModule;

import permission.ui.BaseActivity;

import javax.inject.Inject;

public class SettingsActivity extends BaseActivity {

    @Inject
    SettingsView viewBinder;
    @Inject
    SettingsPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsComponent.builder()
                .module(new SettingsModule(this))
                .build()
                .inject(this);
        setContentView(viewBinder.getRootView());
        presenter.onCreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // settingsScreenResumed is true only while this screen is resumed. onResume sets it and onPause
        // clears it.
        PermissionLists.settingsScreenResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        PermissionLists.settingsScreenResumed = true;
        // Guarded so that a resume without injected fields does not throw.
        if (viewBinder != null) {
            viewBinder.refresh();
        }
    }

}
