/*
 * Static helpers that set a HistoryActivity's package-private presenter and binder fields
 * directly, in the same package.
 */
package com.lorronia.permissionmanager.screens.history;

import history.HistoryPresenter;
import history.HistoryScreen;

public final class HistoryInjector {
    public static void injectPresenter(HistoryActivity historyActivity, HistoryPresenter presenter) {
        historyActivity.presenter = presenter;
    }

    public static void injectBinder(HistoryActivity historyActivity, HistoryScreen binder) {
        historyActivity.binder = binder;
    }
}
