package com.lorronia.permissionmanager.screens.license;

import license.LicensePresenter;
import license.LicenseView;

public final class LicenseActivityInjector {
  public static void injectViewBinder(LicenseActivity activity, LicenseView viewBinder) {
    activity.viewBinder = viewBinder;
  }

  public static void injectPresenter(LicenseActivity activity, LicensePresenter presenter) {
    activity.presenter = presenter;
  }
}
