package com.lorronia.permissionmanager.screens.splash.core;

import android.content.Intent;
import android.view.View;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.screens.splash.SplashActivity;

import app.permission2.PermissionHelper;

import common.app.base.screen.ScreenView;

/**
 * View of the splash screen: the app's name on the theme's background.
 */
public class SplashView implements ScreenView {
    private final View rootView;

    public SplashView(SplashActivity activity) {
        rootView = PermissionHelper.inflateLayoutInFrame(activity, R.layout.activity_splash);
    }

    /** The root view to show. */
    public View getRootView() {
        return rootView;
    }

    /** This view as the screen's view. */
    public ScreenView asScreen() {
        return this;
    }

    /** Activity results: the splash screen starts no activity for a result. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Permission results: the splash screen requests no permission. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onComplete() {
    }
}
