/*
 * Hosts a screen whose view and presenter are supplied by injection through AppTelleFenComponent.
 * Injection must complete in onCreate before the injected view's root becomes the content and the
 * presenter starts; the presenter is stopped in onDestroy. openDetail launches DetailActivity for
 * a package name, with the chart-origin extra set to true.
 */
package com.lorronia.permissionmanager.screens.appbgdetail;

import android.content.Intent;
import android.os.Bundle;

import com.lorronia.permissionmanager.screens.detail.DetailActivity;

import permission.ui.BaseActivity;

import javax.inject.Inject;

import app.tellefen.AppTelleFenView;
import app.tellefen.AppDataPresenter;
import bgdetaildi.AppTelleFenComponent;
import bgdetaildi.AppTelleFenModule;

import app.permission2.PermissionLists;

public class AppTelleFenActivity extends BaseActivity {
    @Inject
    AppTelleFenView viewProvider;
    @Inject
    AppDataPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the next two lines, which use the injected fields.
        AppTelleFenComponent.builder()
                .module(new AppTelleFenModule(this))
                .build()
                .inject(this);
        setContentView(viewProvider.getRootView());
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.stop();
    }

    public void openDetail(String pkg) {
        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra("PACKAGE_NAME", pkg);
        intent.putExtra(PermissionLists.fromChartKey, true);
        launchActivity(intent);
    }
}
