/*
 * Hosts the chart screen. onCreate builds a ChartComponent around a ChartModule that holds this
 * activity, and the component fills the presenter and binder fields. It then shows the binder's
 * root view and starts the presenter, and onDestroy stops the presenter.
 */
package com.lorronia.permissionmanager.screens.chartpermission;

import android.os.Bundle;

import app.chart.ChartPresenter;
import app.chart.ChartView;

import permission.ui.BaseActivity;

import javax.inject.Inject;

import chartdi.ChartComponent;
import chartdi.ChartModule;

public class ChartPermissionActivity extends BaseActivity {
    @Inject
    ChartPresenter presenter;

    @Inject
    ChartView binder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize dependency injection
        ChartComponent.builder()
                .chartModule(new ChartModule(this))
                .build()
                .inject(this);
        // This must come after inject, because binder stays null until the component fills it.
        setContentView(binder.getRootView());

        presenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.stop();
    }
}
