package com.lorronia.permissionmanager.screens.evridex;

import app.evridex.RecentAppsLoader;
import app.evridex.RecentAppsView;

public final class EvriDexAppsNotificationActivityInjector {
  public static void injectViewBinder(EvriDexAppsNotificationActivity activity,
      RecentAppsView viewBinder) {
    activity.viewBinder = viewBinder;
  }

  public static void injectPresenter(EvriDexAppsNotificationActivity activity,
      RecentAppsLoader presenter) {
    activity.presenter = presenter;
  }
}
