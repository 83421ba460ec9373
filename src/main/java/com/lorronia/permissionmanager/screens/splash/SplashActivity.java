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
import com.lorronia.permissionmanager.screens.splash.b.c_2;
import com.lorronia.permissionmanager.screens.splash.b.e_2;
import com.lorronia.permissionmanager.screens.splash.core.SplashView;
import com.lorronia.permissionmanager.screens.splash.core.f0;

import common.app.base.screen.ScreenView;

import javax.inject.Inject;

import permission.ui.BaseActivity;

public class SplashActivity extends BaseActivity {

    @Inject
    f0 presenter;

    @Inject
    SplashView splashView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pendingRefresh = false;
        c_2.b().a(BaseApplication.getComponent()).c(new e_2(this)).b().a(this);
        setContentView(splashView.f());
        presenter.c();
    }


    public void d0(InterstitialAd interstitialAd) {
        if (!PermissionHelper.isAccessibilityServiceEnabled(this) && AppPref.getInstance(this).getValue("isStatusChanged", false)) {
            startActivity(new Intent(this, DemoActivity.class));
            finish();
        } else {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("IS_SPLASH", true);
            launchWithOptions(intent, null, "", true, true, false, R.anim.enter_from_right, R.anim.exit_to_left);
        }
        if (AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false) && interstitialAd != null)
            interstitialAd.show(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        pendingRefresh = false;
        splashView.m(requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        splashView.n(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.d();
    }

    @Override
    protected ScreenView getScreen() {
        return splashView.e();
    }
}
