/*
 * Hosts the system-app screen. onCreate builds a SystemAppComponent from the application component
 * and a module bound to this activity, then injects the view and the presenter. It shows the
 * view's root and binds the presenter, and later lifecycle callbacks are forwarded to the
 * presenter. openDetails opens the detail screen for one package.
 */
package com.lorronia.permissionmanager.screens.sysApp;

import android.content.Intent;
import android.os.Bundle;

import com.lorronia.permissionmanager.application.BaseApplication;
import com.lorronia.permissionmanager.screens.detail.DetailActivity;

import app.sysapp.ui.SysAppPresenter;
import app.sysapp.ui.SystemAppView;

import permission.ui.BaseActivity;

import sysapp.inject.SystemAppComponent;
import sysapp.inject.SystemAppModule;

import javax.inject.Inject;

public class SystemAppActivity  extends BaseActivity {
  @Inject SystemAppView layoutProvider;
  @Inject SysAppPresenter lifecycleHandler;


  @Override public void onBackPressed() {
    // The presenter's onStart runs before the default back handling closes this screen.
    lifecycleHandler.onStart();
    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection has to come before setContentView and bind, because both use the injected fields,
    // which are null until this call.
    SystemAppComponent.builder()
        .appComponent(BaseApplication.getComponent())
        .module(new SystemAppModule(this))
        .build()
        .inject(this);
    setContentView(layoutProvider.getRootView());
    lifecycleHandler.bind();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    lifecycleHandler.onDestroy();
  }

  @Override protected void onResume() {
    lifecycleHandler.onResume();
    super.onResume();
  }

  public void openDetails(String packageName) {
    Intent intent = new Intent(SystemAppActivity.this, DetailActivity.class);
    // The package is passed under the PACKAGE_NAME extra key, so the receiving screen must read
    // that same key; launchActivity is inherited from BaseActivity.
    intent.putExtra("PACKAGE_NAME", packageName);
    launchActivity(intent);
  }
}
