/*
 * Static helpers that set a DetailActivity's package-private presenter and binder fields directly,
 * without building DetailComponent.
 */
package com.lorronia.permissionmanager.screens.detail;

import app.permission.detail.PermissionDetailView;
import app.permission.detail.PermissionPresenter;

public final class DetailInjector {
    public static void injectPresenter(DetailActivity detailActivity, PermissionPresenter presenter) {
        detailActivity.presenter = presenter;
    }

    public static void injectBinder(DetailActivity detailActivity, PermissionDetailView binder) {
        detailActivity.binder = binder;
    }
}
