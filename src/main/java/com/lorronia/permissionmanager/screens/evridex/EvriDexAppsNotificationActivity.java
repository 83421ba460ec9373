package com.lorronia.permissionmanager.screens.evridex;

import android.content.Intent;
import android.os.Bundle;

import app.permission2.PermissionLists;
import app.evridex.RecentAppsLoader;
import app.evridex.RecentAppsView;
import recentuseddi.EvriDexAppsComponent;
import recentuseddi.EvriDexAppsModule;

import com.lorronia.permissionmanager.screens.home.HomeActivity;

import permission.ui.BaseActivity;

import javax.inject.Inject;

public class EvriDexAppsNotificationActivity extends BaseActivity {

    @Inject
    RecentAppsView viewBinder;
    @Inject
    RecentAppsLoader presenter;

    @Override
    public void onBackPressed() {
        Intent intent;
        // When opened with FROM_HOME, back just pops this screen. Otherwise it sets
        // PermissionLists.enabled and starts HomeActivity, finishing this one.
        if (getIntent().hasExtra("FROM_HOME")) {
            super.onBackPressed();
            return;
        }
        PermissionLists.enabled = true;
        intent = new Intent(this, HomeActivity.class);
        launchAndFinishIf(intent, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This component is built without the app component.
        EvriDexAppsComponent.builder()
                               .module(new EvriDexAppsModule(this))
                               .build()
                               .inject(this);
        setContentView(viewBinder.getRootView());
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Risk is recomputed on every resume, after super.onResume.
        presenter.refreshRisk();
    }

}
