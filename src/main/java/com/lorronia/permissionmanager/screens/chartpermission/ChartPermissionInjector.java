/*
 * Static helpers that write a ChartPermissionActivity's package-private presenter and binder
 * fields directly, so this class has to stay in the same package.
 */
package com.lorronia.permissionmanager.screens.chartpermission;

import app.chart.ChartPresenter;
import app.chart.ChartView;

public final class ChartPermissionInjector {
    public static void injectPresenter(ChartPermissionActivity chartPermissionActivity, ChartPresenter presenter) {
        chartPermissionActivity.presenter = presenter;
    }

    public static void injectBinder(ChartPermissionActivity chartPermissionActivity, ChartView binder) {
        chartPermissionActivity.binder = binder;
    }
}
