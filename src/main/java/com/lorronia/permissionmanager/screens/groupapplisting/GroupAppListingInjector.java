package com.lorronia.permissionmanager.screens.groupapplisting;

import app.grouplisting.GroupAppListingView;
import app.grouplisting.GroupChangesPresenter;

/**
 * Assigns the injected fields directly. The binder field is typed GroupAppListingView, and
 * the presenter field is GroupChangesPresenter.
 */
public final class GroupAppListingInjector {
    public static void injectPresenter(GroupAppListingActivity groupAppListingActivity, GroupChangesPresenter presenter) {
        groupAppListingActivity.presenter = presenter;
    }

    public static void injectBinder(GroupAppListingActivity groupAppListingActivity, GroupAppListingView binder) {
        groupAppListingActivity.binder = binder;
    }
}
