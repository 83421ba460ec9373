/*
 * Static setters that place a presenter and a view provider into a BgAppServiceActivity's
 * package-private injected fields, so injection code in this package can set them directly.
 */
package com.lorronia.permissionmanager.screens.bgapp;

import bgapp.BgAppServicePresenter;
import bgapp.BgAppServiceView;

public final class BgAppServiceMembersInjector {
    public static void injectPresenter(BgAppServiceActivity bgAppServiceActivity, BgAppServicePresenter presenter) {
        bgAppServiceActivity.presenter = presenter;
    }

    public static void injectViewProvider(BgAppServiceActivity bgAppServiceActivity, BgAppServiceView viewProvider) {
        bgAppServiceActivity.viewProvider = viewProvider;
    }
}
