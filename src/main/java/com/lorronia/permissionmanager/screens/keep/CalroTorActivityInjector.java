package com.lorronia.permissionmanager.screens.keep;

import calrotor.ui.CalroTorPresenter;
import calrotor.ui.CalroTorView;

public final class CalroTorActivityInjector {
  public static void injectViewBinder(CalroTorActivity activity, CalroTorView viewBinder) {
    activity.viewBinder = viewBinder;
  }

  public static void injectPresenter(CalroTorActivity activity, CalroTorPresenter presenter) {
    activity.presenter = presenter;
  }
}
