/*
 * Hosts the background-app-service screen, with an injected view and presenter that start in
 * onCreate and stop in onDestroy. It asks for the inherited requiredPermissions behind a
 * location-access rationale under request code 29. The presenter is told only after every one of
 * those permissions is granted.
 */
package com.lorronia.permissionmanager.screens.bgapp;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lorronia.permissionmanager.R;

import permission.ui.BaseActivity;

import javax.inject.Inject;

import app.permission2.PermissionHelper;
import app.permission2.RuntimePermissionHelper;

import bgapp.BgAppServicePresenter;
import bgapp.BgAppServiceView;

import bgappdi.BgAppServiceComponent;
import bgappdi.BgAppServiceModule;

public class BgAppServiceActivity extends BaseActivity {

    @Inject
    BgAppServiceView viewProvider;
    @Inject
    BgAppServicePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BgAppServiceComponent.builder()
                .module(new BgAppServiceModule(this))
                .build()
                .inject(this);
        setContentView(viewProvider.getRootView());
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.stop();
    }

    public void requestLocationPermission() {
        // Request code 29 must match the check in onRequestPermissionsResult, or the result is
        // ignored.
        PermissionHelper.showPermissionRationale(this, 29,
                requiredPermissions,
                getString(R.string.location_acc),
                getString(R.string.loc_access_msg_read));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 29) {
            if (!RuntimePermissionHelper.hasAllPermissions(this, requiredPermissions)) {
                // When some permission is still missing and the helper says no rationale should be
                // shown, the only route left is the app's settings page; otherwise the rationale
                // is shown again, so the prompt repeats until the user grants or refuses for good.
                if (!RuntimePermissionHelper.shouldShowRationale(this, requiredPermissions))
                    PermissionHelper.openAppSettings(this, requestCode);
                else
                    PermissionHelper.showPermissionRationale(this, 29,
                            requiredPermissions,
                            getString(R.string.location_acc),
                            getString(R.string.loc_access_msg_read));
            } else {
                // This is reached only when every permission in requiredPermissions is held.
                presenter.onLocationPermissionGranted();
            }
        }
    }
}
