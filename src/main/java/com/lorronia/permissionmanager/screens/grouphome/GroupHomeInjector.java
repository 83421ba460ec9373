/*
 * Static helpers that write a GroupHomeActivity's package-private presenter and binder fields
 * directly, so this class must stay in that package.
 */
package com.lorronia.permissionmanager.screens.grouphome;

import app.grouphome.presenter.GroupHomePresenter;
import app.grouphome.presenter.GroupHomeView;

public final class GroupHomeInjector {
    public static void injectPresenter(GroupHomeActivity groupHomeActivity, GroupHomePresenter presenter) {
        groupHomeActivity.presenter = presenter;
    }

    public static void injectBinder(GroupHomeActivity groupHomeActivity, GroupHomeView binder) {
        groupHomeActivity.binder = binder;
    }
}
