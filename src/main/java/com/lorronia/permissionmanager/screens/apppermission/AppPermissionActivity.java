/*
 * Hosts the app-permission screen. An injected view supplies the layout, and an injected
 * controller starts in onCreate, reloads data on every onResume and stops in onDestroy. Public
 * methods let the controller open the system-app list (all system apps, or apps filtered by a risk
 * type), open the CalroTor screen with ads enabled, or send the user to the usage-access settings
 * page. When the user comes back from that page, the notification-apps screen opens only if
 * usage-stats access is now granted.
 */
package com.lorronia.permissionmanager.screens.apppermission;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.activities.TransparentActivity;
import com.lorronia.permissionmanager.screens.keep.CalroTorActivity;
import com.lorronia.permissionmanager.screens.evridex.EvriDexAppsNotificationActivity;
import com.lorronia.permissionmanager.screens.sysApp.SystemAppActivity;

import permission.ui.BaseActivity;

import javax.inject.Inject;

import app.permission2.PermissionHelper;
import app.permission2.PremiumFacade;

import app.permission.screen.AppPermissionController;
import app.permission.screen.AppPermissionView;

import apppermissiondi.AppPermissionComponent;
import apppermissiondi.AppPermissionModule;

public class AppPermissionActivity extends BaseActivity {
    /**
     * Request code 336 ties the settings launch in requestUsageAccess to its result in
     * onActivityResult.
     */
    private final int usageAccessRequestCode = 336;
    @Inject
    AppPermissionView viewProvider;
    @Inject
    AppPermissionController presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPermissionComponent.builder()
                .module(new AppPermissionModule(this))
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

    /**
     * IS_SYSTEM_APP is false here, so the list is driven by the given risk type instead of showing
     * system apps.
     */
    public void openSystemAppsByRisk(int type) {
        Intent intent = new Intent(this, SystemAppActivity.class);
        intent.putExtra("IS_SYSTEM_APP", false);
        intent.putExtra("RISK_TYPE", type);
        launchActivity(intent);
    }

    public void openCalroTor() {
        Intent intent = new Intent(this, CalroTorActivity.class);
        intent.putExtra("IS_AD_DISPLAY", true);
        launchActivity(intent);
    }

    public void openSystemApps() {
        Intent intent = new Intent(this, SystemAppActivity.class);
        intent.putExtra("IS_SYSTEM_APP", true);
        launchActivity(intent);
    }

    public void requestUsageAccess() {
        try {
            startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), usageAccessRequestCode);
            // Fires half a second after settings is launched, so the transparent activity starts
            // after the settings screen. If launching settings throws, neither screen opens and a
            // toast says the feature is not available.
            new Handler().postDelayed(() -> startTransparentUsageActivity(), 500);
        } catch (Exception e) {
            showToast(getString(R.string.sorry_feature_error), true);
        }
    }

    private void startTransparentUsageActivity() {
        PremiumFacade.refresh();
        Intent intent = new Intent(this, TransparentActivity.class);
        intent.putExtra("IS_FOR_USAGE", "IS_FOR_USAGE");
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The inherited pendingRefresh flag is cleared for every returning result, not only for
        // the usage-access request.
        pendingRefresh = false;
        if (requestCode == usageAccessRequestCode) {
            // Access is checked again because the user may leave settings without granting it, and
            // in that case nothing opens.
            if (PermissionHelper.hasUsageStatsAccess(this)) {
                startActivity(new Intent(this, EvriDexAppsNotificationActivity.class).putExtra("FROM_HOME", true));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and again after returning from settings or a child screen,
        // so the data reflects any permission changes made there.
        presenter.loadData();
    }
}
