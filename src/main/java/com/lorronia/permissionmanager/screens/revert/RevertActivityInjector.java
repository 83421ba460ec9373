package com.lorronia.permissionmanager.screens.revert;

import app.revert.RevertPresenter;
import app.revert.RevertView;

public final class RevertActivityInjector {
  public static void injectViewBinder(RevertActivity activity, RevertView viewBinder) {
    activity.viewBinder = viewBinder;
  }

  public static void injectPresenter(RevertActivity activity, RevertPresenter presenter) {
    activity.presenter = presenter;
  }
}
