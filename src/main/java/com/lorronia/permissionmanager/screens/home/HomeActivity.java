/*
 * Runs the main screen. onCreate injects through DaggerHomeComponent, reads launch extras, starts
 * HomePresenter, schedules periodic and one-time notification work with WorkManager, and requests
 * ad data with this activity as the OnAdLoaded callback. The navigation methods open other screens
 * and clear the splash flag. Reaching BgAppServiceActivity goes through request code 29:
 * accessibility settings return to onActivityResult and runtime permission requests return to
 * onRequestPermissionsResult. Both reshow the permission dialog until requiredPermissions are all
 * granted.
 */
package com.lorronia.permissionmanager.screens.home;

import app.home.HomePresenter;
import app.home.HomeView;

import di.home.DaggerHomeComponent;
import di.home.HomeModule;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import app.permission2.PermissionHelper;
import app.permission2.RuntimePermissionHelper;
import app.permission2.PremiumFacade;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.activities.TransparentActivity;
import com.lorronia.permissionmanager.application.BaseApplication;
import com.lorronia.permissionmanager.datalayers.serverad.OnAdLoaded;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.notification.workmanager.NotificationWorkStart;
import com.lorronia.permissionmanager.screens.Base.DemoActivity;
import com.lorronia.permissionmanager.screens.apppermission.AppPermissionActivity;
import com.lorronia.permissionmanager.screens.bgapp.BgAppServiceActivity;
import com.lorronia.permissionmanager.screens.grouphome.GroupHomeActivity;
import com.lorronia.permissionmanager.screens.history.HistoryActivity;
import com.lorronia.permissionmanager.screens.specialpermission.SpecialPermissionActivity;
import com.lorronia.permissionmanager.screens.splash.core.SplashScreenExtra;
import com.lorronia.permissionmanager.workmanage.RecentNotificationWorkManager;

import permission.ui.BaseActivity;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import launch.hooks.LaunchHooks;

import utils.AdDataLoader;

public class HomeActivity extends BaseActivity implements OnAdLoaded {

    @Inject
    HomeView binder;

    @Inject
    HomePresenter presenter;

    /**
     * Set in onCreate from the "comeFromDemo" extra; while it is true, adLoad never redirects to
     * DemoActivity.
     */
    public boolean cameFromDemo = false;
    /**
     * Code 29 serves both the accessibility settings launch and the runtime permission request, so
     * both result callbacks branch on it.
     */
    private final int locationRequestCode = 29;
    private final int secondRequestCode = 45;


    private boolean isFromSplash = false;


    /**
     * Hides any open dialog first, so only one is shown at a time. The first listener hides it and
     * requests the permissions, and the answer arrives in onRequestPermissionsResult under
     * requestCode. The second listener goes to BgAppServiceActivity without the permissions.
     */
    private void showPermissionDialog(BaseActivity activity, int requestCode, String[] permissions, String title, String message) {
        RuntimePermissionHelper.hideDialog();

        RuntimePermissionHelper.showPermissionDialog(
                activity,
                title,
                message,
                v -> {
                    RuntimePermissionHelper.hideDialog();
                    RuntimePermissionHelper.requestAppPermissions(activity, permissions, requestCode);
                },
                v -> openBackgroundAppService(v)
        );
    }

    /**
     * Every navigation method clears isFromSplash, so it stays true only until the user first
     * leaves home.
     */
    public void clearSplashFlag() {
        if (isFromSplash) {
            isFromSplash = false;
        }
    }

    public void logMainScreenCta() {
        PremiumFacade.showOfferFor(this,"Main screen cta");
    }

    /**
     * Called back through AdDataLoader.fetchAdData from onCreate; isUse is ignored. When the
     * "isStatusChanged" pref is true (its default is false) and the screen was not opened from the
     * demo, home is replaced by DemoActivity.
     */
    @Override
    public void adLoad(boolean isUse) {
        if (!cameFromDemo && AppPref.getInstance(this).getValue("isStatusChanged", false)) {
            startActivity(new Intent(this, DemoActivity.class));
            this.finish();
        }
    }


    private void openTransparentActivity() {
        startActivity(new Intent(HomeActivity.this, TransparentActivity.class));
    }

    private void openBackgroundAppService(View v) {
        startActivity(new Intent(this, BgAppServiceActivity.class));
        clearSplashFlag();
    }

    public void openSpecialPermission() {
        startActivity(new Intent(this, SpecialPermissionActivity.class));
        clearSplashFlag();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseActivity.pendingRefresh = false;
        // Acts only on code 29 when the accessibility service is now on. If any permission is
        // still missing, the dialog reappears; otherwise BgAppServiceActivity opens. Other codes
        // only clear pendingRefresh.
        if (requestCode == locationRequestCode && PermissionHelper.isAccessibilityServiceEnabled(this)) {
            // If not all permissions granted
            if (!RuntimePermissionHelper.hasAllPermissions(this, requiredPermissions)) {
                showLocationPermissionDialog();
            } else {
                startActivity(new Intent(this, BgAppServiceActivity.class));
                clearSplashFlag();
            }
        }
    }


    /**
     * The periodic job is scheduled unless "IS_RECENT_NOTI" is false. Its interval is NOTI_TIME
     * times 60L minutes, so the default of 3 gives 180 minutes, and WorkManager raises any period
     * below 15 minutes to 15. The one-time job is scheduled on every call, with the delay from
     * getMinutesToNextReminder.
     */
    private void scheduleNotificationWork() {
        if (AppPref.getInstance(HomeActivity.this).getValue("IS_RECENT_NOTI", true)) {
            PeriodicWorkRequest periodicWorkRequest = new PeriodicWorkRequest.Builder(RecentNotificationWorkManager.class,
                    AppPref.getInstance(HomeActivity.this).getValue("NOTI_TIME", 3) * 60L,
                    TimeUnit.MINUTES).addTag(RecentNotificationWorkManager.class.getName()).build();

            // UPDATE keeps an existing schedule's start, so a repeated onCreate does not restart
            // the period, but takes a NOTI_TIME changed in Settings.
            WorkManager.getInstance(getApplicationContext()).enqueueUniquePeriodicWork(
                    RecentNotificationWorkManager.class.getName(), ExistingPeriodicWorkPolicy.UPDATE, periodicWorkRequest);
        }

        // KEEP under a unique name: while a request is pending, a repeated onCreate adds none.
        long minutes = PermissionHelper.getMinutesToNextReminder();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(NotificationWorkStart.class)
                .setInitialDelay(minutes, TimeUnit.MINUTES)
                .build();

        WorkManager.getInstance(getApplicationContext()).enqueueUniqueWork(
                NotificationWorkStart.class.getName(), ExistingWorkPolicy.KEEP, request);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Runs before super.onCreate, so the hook sees the activity before any base-class creation
        // logic.
        LaunchHooks.beforeCreate(this);
        super.onCreate(bundle);

        DaggerHomeComponent.builder()
                .appComponent(BaseApplication.getComponent())
                .homeModule(new HomeModule(this))
                .build()
                .inject(this);

        // binder stays null until the inject above completes.
        setContentView(binder.getRootView());
        // Both extras are read before presenter.start, so they are already set during start.
        cameFromDemo = getIntent().hasExtra("comeFromDemo");
        isFromSplash = getIntent().hasExtra("IS_SPLASH");
        presenter.start();

        scheduleNotificationWork();
        // Passes this activity both as the context and as the OnAdLoaded listener that receives
        // adLoad.
        AdDataLoader.fetchAdData(this, this);
        // Written on every creation of this screen.
        AppPref.getInstance(getApplicationContext()).setValue("IS_ON_BG_SERVICE", true);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.stop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // grantResults is not read; hasAllPermissions checks the current state instead. A partial
        // grant, such as one of two permissions, still counts as denied and shows the dialog again
        // with the same code.
        if (requestCode == locationRequestCode) {
            // If not all permissions granted
            if (!RuntimePermissionHelper.hasAllPermissions(this, requiredPermissions)) {
                showPermissionDialog(
                        this,
                        locationRequestCode,
                        requiredPermissions,
                        getString(R.string.location_acc),
                        getString(R.string.loc_access_msg_read)
                );
            } else {
                startActivity(new Intent(this, BgAppServiceActivity.class));
                clearSplashFlag();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so every return to home hides the ads icon and starts a new scan.
        binder.hideAdsIcon();
        presenter.runScan();
    }


    public void showLocationPermissionDialog() {
        showPermissionDialog(
                this,
                locationRequestCode,
                requiredPermissions,
                getString(R.string.location_acc),
                getString(R.string.loc_access_msg_read)
        );
    }

    /**
     * Uses code 29, so the return from settings enters the location path in onActivityResult.
     * TransparentActivity follows 500 ms after the launch, and any failure is only printed.
     */
    public void openAccessibilitySettings() {
        try {
            startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), locationRequestCode);
            new Handler().postDelayed(this::openTransparentActivity, 500);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void openAppPermission() {
        launchActivity(new Intent(this, AppPermissionActivity.class));
        clearSplashFlag();
    }

    public void openGroupHome() {
        // Resets the shared static counter before the group screens open.
        SplashScreenExtra.actionCount = 0;
        launchActivity(new Intent(this, GroupHomeActivity.class));
        clearSplashFlag();
    }

    public void openHistory() {
        launchActivity(new Intent(this, HistoryActivity.class));
        clearSplashFlag();
    }
}
