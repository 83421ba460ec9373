package com.lorronia.permissionmanager.screens.detailbelow23;

import com.lorronia.permissionmanager.screens.detailbelow23.core.DetailBelow23Presenter;
import com.lorronia.permissionmanager.screens.detailbelow23.core.DetailScreenBelow23View;

/**
 * Sets the package-private injected fields directly, the same way the component fills them.
 */
public final class DetailBelow23Injector {
    public static void injectScreenView(DetailBelow23Activity activity, DetailScreenBelow23View screenView) {
        activity.screenView = screenView;
    }

    public static void injectPresenter(DetailBelow23Activity activity, DetailBelow23Presenter presenter) {
        activity.presenter = presenter;
    }
}
