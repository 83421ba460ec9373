package com.lorronia.permissionmanager.screens.keep;

import android.content.Intent;
import android.os.Bundle;

import com.lorronia.permissionmanager.application.BaseApplication;
import com.lorronia.permissionmanager.screens.detail.DetailActivity;

import calrotor.ui.CalroTorPresenter;
import calrotor.ui.CalroTorView;

import calrotor.di.CalroTorComponent;
import calrotor.di.CalroTorModule;

import permission.ui.BaseActivity;

import javax.inject.Inject;

public class CalroTorActivity extends BaseActivity {
    @Inject
    CalroTorView viewBinder;
    @Inject
    CalroTorPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before setContentView, because viewBinder and presenter stay null
        // until inject(this) fills them.
        CalroTorComponent.builder()
                .appComponent(BaseApplication.getComponent())
                .module(new CalroTorModule(this))
                .build()
                .inject(this);
        setContentView(viewBinder.getRootView());
        presenter.onCreate();
        // Both presenter calls run once per creation. The matching presenter.onStop runs in
        // onDestroy, not in the lifecycle onStop.
        presenter.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onStop();
    }

    @Override
    protected void onResume() {
        // Refreshes on every return to this screen, before super.onResume.
        this.presenter.refresh();
        super.onResume();
    }

    public void openDetail(String packageName) {
        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra("PACKAGE_NAME", packageName);
        launchActivity(intent);
    }
}
