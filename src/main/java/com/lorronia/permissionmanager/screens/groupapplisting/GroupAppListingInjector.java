package com.lorronia.permissionmanager.screens.groupapplisting;

import app.grouplisting.GroupAppListingPresenter;
import app.grouplisting.GroupChangesPresenter;

/**
 * Assigns the injected fields directly. The binder field is typed GroupAppListingPresenter, and
 * the presenter field is GroupChangesPresenter.
 */
public final class GroupAppListingInjector {
    public static void injectPresenter(GroupAppListingActivity groupAppListingActivity, GroupChangesPresenter presenter) {
        groupAppListingActivity.presenter = presenter;
    }

    public static void injectBinder(GroupAppListingActivity groupAppListingActivity, GroupAppListingPresenter binder) {
        groupAppListingActivity.binder = binder;
    }
}
