/*
 * Assigns the screen view and presenter straight into AppListingActivity's fields;
 * AppListingComponent.inject calls both, view first, so those fields must stay visible to this
 * package.
 */
package com.lorronia.permissionmanager.screens.applisting;

import com.lorronia.permissionmanager.screens.applisting.core.AppListingPresenter;
import com.lorronia.permissionmanager.screens.applisting.core.AppListingScreenView;

public final class AppListingActivityInjector {
    public static void injectScreenView(AppListingActivity activity, AppListingScreenView screenView) {
        activity.screenView = screenView;
    }

    public static void injectPresenter(AppListingActivity activity, AppListingPresenter presenter) {
        activity.presenter = presenter;
    }
}
