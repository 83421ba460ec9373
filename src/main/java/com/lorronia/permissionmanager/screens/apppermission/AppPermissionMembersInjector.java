/*
 * Static setters that place a controller and a view provider into an AppPermissionActivity's
 * package-private injected fields, so injection code in this package can assign them without going
 * through the activity.
 */
package com.lorronia.permissionmanager.screens.apppermission;

import app.permission.screen.AppPermissionController;
import app.permission.screen.AppPermissionView;

public final class AppPermissionMembersInjector {
    public static void injectPresenter(AppPermissionActivity appPermissionActivity, AppPermissionController presenter) {
        appPermissionActivity.presenter = presenter;
    }

    public static void injectViewProvider(AppPermissionActivity appPermissionActivity, AppPermissionView viewProvider) {
        appPermissionActivity.viewProvider = viewProvider;
    }
}
