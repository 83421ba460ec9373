package com.lorronia.permissionmanager.screens.settings;

import settings.SettingsPresenter;
import settings.SettingsView;

public final class SettingsActivityInjector {
  public static void injectViewBinder(SettingsActivity activity, SettingsView viewBinder) {
    activity.viewBinder = viewBinder;
  }

  public static void injectPresenter(SettingsActivity activity, SettingsPresenter presenter) {
    activity.presenter = presenter;
  }
}
