/*
 * Hosts the detail screen, which is driven by PermissionPresenter. The activity forwards lifecycle
 * calls, activity results and back presses to the presenter. onCreate injects through
 * DetailComponent, sets the binder's view, starts the presenter and registers a local receiver for
 * a "<package>.permissionApplied" broadcast; onDestroy stops the presenter and unregisters the
 * receiver. The public open methods launch the accessibility settings, the app details settings or
 * CalroTorActivity.
 */
package com.lorronia.permissionmanager.screens.detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.permission.detail.PermissionDetailView;
import app.permission.detail.PermissionPresenter;
import app.permission2.PremiumFacade;

import com.lorronia.permissionmanager.activities.TransparentActivity;
import com.lorronia.permissionmanager.application.BaseApplication;
import com.lorronia.permissionmanager.screens.keep.CalroTorActivity;

import permission.ui.BaseActivity;

import javax.inject.Inject;

import detaildi.DetailComponent;
import detaildi.DetailModule;

public class DetailActivity extends BaseActivity {


    @Inject
    PermissionDetailView binder;

    @Inject
    PermissionPresenter presenter;


    /**
     * Registered only with LocalBroadcastManager, so it hears only in-process broadcasts of the
     * action built in onCreate. Each such broadcast calls PremiumFacade.showHappyMoment with this
     * activity and 500.
     */
    private final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            PremiumFacade.showHappyMoment(DetailActivity.this, 500);
        }
    };
    /**
     * Created as a field initializer because registerForActivityResult must be called before the
     * activity is started. openAppDetailsSettings uses it, and the callback itself never calls the
     * presenter.
     */
    ActivityResultLauncher<Intent> settingsLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            result.getData();
                        }
                    });


    private void openTransparentActivity() {
        startActivity(new Intent(DetailActivity.this, TransparentActivity.class));
    }


    /**
     * The shared static pendingRefresh is cleared before the presenter handles the result, so
     * request 11 from openAccessibilitySettings resets it like any other result that reaches here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseActivity.pendingRefresh = false;
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * super is not called, so pressing back leaves the activity open unless the presenter closes
     * it.
     */
    @Override
    public void onBackPressed() {
        presenter.onBackPressed();
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Initialize dependency injection
        DetailComponent.builder()
                .appComponent(BaseApplication.getComponent())
                .detailModule(new DetailModule(this))
                .build()
                .inject(this);

        // This must follow inject, because binder stays null until the component fills it.
        setContentView(binder.getRootView());

        // Start presenter and register receiver
        presenter.onStart();
        // The action is the package name plus ".permissionApplied", for example
        // "com.example.app.permissionApplied"; onDestroy unregisters the same receiver.
        IntentFilter intentFilter = new IntentFilter(getPackageName() + ".permissionApplied");
        LocalBroadcastManager.getInstance(this).registerReceiver(permissionReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(permissionReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    /**
     * Request code 11 brings the return from settings into onActivityResult. The Handler posts to
     * this thread's looper, so TransparentActivity starts 500 ms after the settings launch, on top
     * of it. Any exception is only printed.
     */
    public void openAccessibilitySettings() {
        try {
            PremiumFacade.refresh();
            startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), 11);
            new Handler().postDelayed(this::openTransparentActivity, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * For packageName "com.example.app" the data URI is "package:com.example.app". NO_HISTORY
     * drops the settings screen from the back stack once the user leaves it, and
     * EXCLUDE_FROM_RECENTS keeps it out of recents. Failures are only printed.
     */
    public void openAppDetailsSettings(String packageName) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            PremiumFacade.refresh();
            settingsLauncher.launch(intent);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * finish after the launch removes this screen, so backing out of CalroTorActivity does not
     * return here.
     */
    public void openCalroTor() {
        try {
            launchActivity(new Intent(this, CalroTorActivity.class));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
