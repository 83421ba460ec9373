/*
 * Splash screen that injects its presenter and view through a component, shows the view, starts
 * the presenter, and stops the presenter in onDestroy. openNextScreen picks the next screen from
 * the accessibility-service state and a stored status flag. It may also show an interstitial ad.
 * Activity and permission results are forwarded to the view.
 */
package com.lorronia.permissionmanager.screens.splash;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.permission2.PermissionHelper;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.application.BaseApplication;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.screens.Base.DemoActivity;
import com.lorronia.permissionmanager.screens.home.HomeActivity;
import com.lorronia.permissionmanager.screens.splash.core.SplashPresenter;
import com.lorronia.permissionmanager.screens.splash.core.SplashView;
import com.lorronia.permissionmanager.screens.splash.di.SplashComponent;
import com.lorronia.permissionmanager.screens.splash.di.SplashModule;

import common.app.base.screen.ScreenView;

import javax.inject.Inject;

import permission.ui.BaseActivity;

public class SplashActivity extends BaseActivity {

    @Inject
    SplashPresenter presenter;

    @Inject
    SplashView splashView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pendingRefresh = false;
        // Injection must come before the next two lines, which dereference the injected view and
        // presenter.
        SplashComponent.builder().appComponent(BaseApplication.getComponent()).splashModule(new SplashModule(this)).build().inject(this);
        setContentView(splashView.getRootView());
        presenter.start();
    }


    /**
     * Example: accessibility service disabled and "isStatusChanged" stored as true opens
     * DemoActivity and finishes this screen; any other combination opens HomeActivity with
     * IS_SPLASH set to true and a right-to-left slide.
     */
    public void openNextScreen(InterstitialAd interstitialAd) {
        if (!PermissionHelper.isAccessibilityServiceEnabled(this) && AppPref.getInstance(this).getValue("isStatusChanged", false)) {
            startActivity(new Intent(this, DemoActivity.class));
            finish();
        } else {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("IS_SPLASH", true);
            launchWithOptions(intent, null, "", true, true, false, R.anim.enter_from_right, R.anim.exit_to_left);
        }
        // The ad is shown after the next screen has been launched, and only when the stored
        // IS_FROM_PLAY_STORE flag is true and an ad was actually passed in.
        if (AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false) && interstitialAd != null)
            interstitialAd.show(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        pendingRefresh = false;
        // The view receives the result only after the base class has handled it.
        splashView.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        splashView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is stopped after the base class has torn down.
        presenter.stop();
    }

    @Override
    protected ScreenView getScreen() {
        return splashView.asScreen();
    }
}
