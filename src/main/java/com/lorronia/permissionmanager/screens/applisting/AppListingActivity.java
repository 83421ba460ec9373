/*
 * Hosts the app-list screen. On creation it builds a Dagger component that injects the screen view
 * and the presenter, shows the view's root and forwards lifecycle events to the presenter.
 * openDetail starts the detail screen that matches the device's API level.
 */
package com.lorronia.permissionmanager.screens.applisting;

import android.content.Intent;
import android.os.Bundle;

import com.lorronia.permissionmanager.application.BaseApplication;
import com.lorronia.permissionmanager.screens.applisting.di.AppListingComponent;
import com.lorronia.permissionmanager.screens.applisting.di.AppListingModule;
import com.lorronia.permissionmanager.screens.applisting.core.AppListingPresenter;
import com.lorronia.permissionmanager.screens.applisting.core.AppListingScreenView;
import com.lorronia.permissionmanager.screens.detail.DetailActivity;
import com.lorronia.permissionmanager.screens.detailbelow23.DetailBelow23Activity;

import common.app.base.screen.ScreenView;

import permission.ui.BaseActivity;

import javax.inject.Inject;

public class AppListingActivity extends BaseActivity {

    @Inject
    AppListingScreenView screenView;
    @Inject
    AppListingPresenter presenter;

    protected ScreenView getScreen() {
        return screenView.asScreen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // inject fills screenView and presenter, and both are null before it runs, so
        // setContentView and presenter.onCreate must come after it.
        AppListingComponent.builder()
                .appComponent(BaseApplication.getComponent())
                .appListingModule(new AppListingModule(this))
                .build()
                .inject(this);
        setContentView(screenView.getRootView());
        presenter.onCreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    protected void onResume() {
        // The presenter is told before the superclass handles the resume, and onStop below keeps
        // the same order.
        presenter.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        presenter.onStop();
        super.onStop();
    }

    /**
     * Devices on API 23 (M) or newer get DetailActivity and older ones get DetailBelow23Activity;
     * either way the package name is sent as the PACKAGE_NAME extra.
     */
    public void openDetail(String packageName) {
        Intent intent;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            intent = new Intent(this, DetailActivity.class);
        } else {
            intent = new Intent(this, DetailBelow23Activity.class);
        }
        intent.putExtra("PACKAGE_NAME", packageName);
        launchActivity(intent);
    }
}
