/*
 * Static setters that assign a presenter and a view straight into the package-visible fields of a
 * SystemAppActivity, which is the form field injection takes.
 */
package com.lorronia.permissionmanager.screens.sysApp;

import app.sysapp.ui.SysAppPresenter;
import app.sysapp.ui.SystemAppView;

public final class SystemAppActivityInjector {

  public static void injectLifecycleHandler(SystemAppActivity activity, SysAppPresenter lifecycleHandler) {
    activity.lifecycleHandler = lifecycleHandler;
  }

  public static void injectLayoutProvider(SystemAppActivity activity, SystemAppView layoutProvider) {
    activity.layoutProvider = layoutProvider;
  }
}
