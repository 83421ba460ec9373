package com.lorronia.permissionmanager.screens.specialpermission;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import specialpermission.SpecialPermissionPresenter;
import specialpermission.SpecialPermissionView;
import specialpermissiondi.SpecialPermissionComponent;
import specialpermissiondi.SpecialPermissionModule;

import com.lorronia.permissionmanager.application.BaseApplication;

import permission.ui.BaseActivity;

import javax.inject.Inject;

public class SpecialPermissionActivity extends BaseActivity {

    @Inject
    SpecialPermissionView viewBinder;
    @Inject
    SpecialPermissionPresenter presenter;
    /**
     * Every settings screen opened here uses this one request code, so the results cannot be told
     * apart by code.
     */
    final int settingsRequestCode;

    public SpecialPermissionActivity() {
        this.settingsRequestCode = 390;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only clears the shared pendingRefresh flag. The request code and the result are not
        // examined.
        BaseActivity.pendingRefresh = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpecialPermissionComponent.builder().
                appComponent(BaseApplication.getComponent())
                .module(new SpecialPermissionModule(this))
                .build()
                .inject(this);
        setContentView(viewBinder.getRootView());
        presenter.onCreate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // Home/up closes the screen, and the event is still passed on to super afterwards.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void openIgnoreBatterySettings() {
        Intent intent = new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
        // setFlags replaces any flags the intent already had, and each method below does the
        // same.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, this.settingsRequestCode);
    }

    public void openWriteSettings() {
        Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, this.settingsRequestCode);
    }

    public void openPolicyAccessSettings() {
        Intent intent = new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, this.settingsRequestCode);
    }

    public void openNotificationListenerSettings() {
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, this.settingsRequestCode);
    }

    public void openOverlaySettings() {
        // Only this launch is wrapped. In the other methods, a missing settings activity throws to
        // the caller.
        try {
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, this.settingsRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openUsageAccessSettings() {
        Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, this.settingsRequestCode);
    }

}
