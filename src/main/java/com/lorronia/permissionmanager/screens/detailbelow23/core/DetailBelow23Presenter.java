package com.lorronia.permissionmanager.screens.detailbelow23.core;

import android.app.Activity;
import android.content.Intent;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.screens.detailbelow23.DetailBelow23Activity;
import com.lorronia.permissionmanager.screens.home.HomeActivity;
import com.lorronia.permissionmanager.services.OverlayServiceForForceStop;

import app.permission2.DialogHelper;
import app.permission2.PermissionHelper;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashSet;
import java.util.Set;

/**
 * Runs the actions of the pre-API-23 detail screen: uninstall or enable/disable, keep, force stop
 * and info.
 */
public class DetailBelow23Presenter {
    private final DetailBelow23Activity activity;
    private final DetailScreenBelow23View view;
    private final CompositeDisposable disposables;

    public DetailBelow23Presenter(DetailBelow23Activity activity, DetailScreenBelow23View view, CompositeDisposable disposables) {
        this.activity = activity;
        this.view = view;
        this.disposables = disposables;
    }

    public void attach() {
        disposables.add(view.getClickSubject().subscribe(this::onButtonClicked));
    }

    /**
     * A kept app cannot be kept again.
     */
    public void start() {
        Set<String> kept = AppPref.getInstance(activity).getStringSet("KEEP_APPS", new HashSet<>());
        if (kept.contains(view.getPackageName())) view.btnKeep.setEnabled(false);
    }

    /**
     * The app may have been stopped, enabled or disabled in settings meanwhile.
     */
    public void resume() {
        view.updateForceStopButton();
        if (view.isSystemApp()) view.updateApplyButton();
    }

    public void destroy() {
        disposables.dispose();
    }

    /**
     * An uninstalled app leaves nothing to show, so the screen closes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) activity.closeScreen();
    }

    public void onBackPressed() {
        if (view.launchedFromInstallNotification)
            activity.launchActivity(new Intent(activity, HomeActivity.class));
    }

    private void onButtonClicked(Integer btnId) {
        switch (btnId) {
            case R.id.btnApply:
                // A system app can only be disabled or enabled in settings, any other app is
                // uninstalled.
                if (view.isSystemApp()) activity.openAppDetailsForResult(view.getPackageName());
                else activity.uninstallApp(view.getPackageName());
                break;
            case R.id.btnKeep:
                DialogHelper.showKeepApp(activity, view.getAppName(), v -> keepApp());
                break;
            case R.id.btnForceStop:
                forceStop();
                break;
            case R.id.iBtnBack:
                activity.onBackPressed();
                break;
            case R.id.iBtnInfo:
                DialogHelper.showDetailInfo(activity);
                break;
        }
    }

    private void keepApp() {
        AppPref pref = AppPref.getInstance(activity);
        Set<String> kept = new HashSet<>(pref.getStringSet("KEEP_APPS", new HashSet<>()));
        kept.add(view.getPackageName());
        pref.setStringSet("KEEP_APPS", kept);
        activity.openCalroTor();
    }

    /**
     * The same flow as the detail screen: the accessibility service presses force stop in the
     * app's settings, so it must be enabled first.
     */
    private void forceStop() {
        if (!PermissionHelper.isAccessibilityServiceEnabled(activity)) {
            DialogHelper.showAskPermission(activity, activity.getString(R.string.dialog_accessibility_desc), v -> activity.openAccessibilitySettings());
            return;
        }
        Intent intent = new Intent(activity, OverlayServiceForForceStop.class);
        intent.putExtra("PACKAGE_NAME", view.getPackageName());
        activity.startService(intent);
        activity.openAppDetails(view.getPackageName());
        AppPref.getInstance(activity).setValue("CALLED_FOR_PERMISSION", false);
        AppPref.getInstance(activity).setValue("PERMISSION_COMPLETED_STATUS", false);
        AppPref.getInstance(activity).setValue("CALLED_FOR_FORCE_STOP", true);
    }
}
