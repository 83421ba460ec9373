/*
 * onCreate builds a DetailBelow23Component from the application component and a module holding
 * this activity, injects the screen view and presenter, shows the view's root layout, then
 * attaches and starts the presenter. Resume, back, destroy and activity results are forwarded to
 * the presenter. The public methods open system settings, ask the system to uninstall a package,
 * launch CalroTorActivity or close the screen. Each launch is wrapped so that a failure to start
 * an intent only prints a stack trace.
 */
package com.lorronia.permissionmanager.screens.detailbelow23;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lorronia.permissionmanager.application.BaseApplication;
import com.lorronia.permissionmanager.screens.detailbelow23.di.DetailBelow23Component;
import com.lorronia.permissionmanager.screens.detailbelow23.di.DetailBelow23Module;
import com.lorronia.permissionmanager.screens.detailbelow23.core.DetailBelow23Presenter;
import com.lorronia.permissionmanager.screens.detailbelow23.core.DetailScreenBelow23View;
import com.lorronia.permissionmanager.screens.keep.CalroTorActivity;

import javax.inject.Inject;

import permission.ui.BaseActivity;

/**
 * Shows an app's permission details and actions on devices below API 23.
 */

public class DetailBelow23Activity extends BaseActivity {

    @Inject
    DetailScreenBelow23View screenView;
    @Inject
    DetailBelow23Presenter presenter;

    public void openAppDetails(String packageName) {
        try {
            Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
            // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen off the back stack and
            // out of the recents list once the user leaves it.
            myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            myAppSettings.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            launchActivity(myAppSettings);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openAppDetailsForResult(String packageName) {
        try {
            Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
            // Unlike openAppDetails, this waits for a result, which returns through
            // onActivityResult with request code 2 and is passed on to the presenter.
            startActivityForResult(myAppSettings, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected DetailBelow23Presenter attachPresenter() {
        presenter.attach();
        return presenter;
    }

    public void uninstallApp(String packageName) {
        try {
            Intent uninstallAppIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
            uninstallAppIntent.setData(Uri.parse("package:" + packageName));
            // EXTRA_RETURN_RESULT asks the uninstaller to report success or failure as the result
            // code for request code 1.
            uninstallAppIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            startActivityForResult(uninstallAppIntent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeScreen() {
        finish();
    }

    public void openAccessibilitySettings() {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
            startActivityForResult(intent, 11);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openCalroTor() {
        try {
            Intent intent = new Intent(this, CalroTorActivity.class);
            launchActivity(intent);
            // Finishing after the launch drops this screen, so going back from CalroTorActivity
            // does not return here.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The presenter sees the back press before super finishes the activity.
        presenter.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to come first, because screenView and presenter are null until inject runs
        // and the next three lines use both.
        DetailBelow23Component.builder().appComponent(BaseApplication.getComponent()).module(new DetailBelow23Module(this)).build().inject(this);
        setContentView(screenView.getRootView());
        attachPresenter();
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }
}
