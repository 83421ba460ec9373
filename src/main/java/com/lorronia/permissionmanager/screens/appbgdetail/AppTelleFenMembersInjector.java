/*
 * Static setters that place a presenter and a view provider into an AppTelleFenActivity's
 * package-private injected fields, so injection code in this package can set them directly.
 */
package com.lorronia.permissionmanager.screens.appbgdetail;

import app.tellefen.AppDataPresenter;
import app.tellefen.AppTelleFenView;

public final class AppTelleFenMembersInjector {
    public static void injectPresenter(AppTelleFenActivity appTelleFenActivity, AppDataPresenter presenter) {
        appTelleFenActivity.presenter = presenter;
    }

    public static void injectViewProvider(AppTelleFenActivity appTelleFenActivity, AppTelleFenView viewProvider) {
        appTelleFenActivity.viewProvider = viewProvider;
    }
}
