package com.lorronia.permissionmanager.screens.specialpermission;

import specialpermission.SpecialPermissionPresenter;
import specialpermission.SpecialPermissionView;

public final class SpecialPermissionActivityInjector {
  public static void injectViewBinder(SpecialPermissionActivity activity,
      SpecialPermissionView viewBinder) {
    activity.viewBinder = viewBinder;
  }

  public static void injectPresenter(SpecialPermissionActivity activity,
      SpecialPermissionPresenter presenter) {
    activity.presenter = presenter;
  }
}
