package com.lorronia.permissionmanager.screens.privacypolicy;

import app.privacy.BackButtonController;
import app.privacy.PrivacyPolicyView;

public final class PrivacyPolicyActivityInjector {
  public static void injectViewBinder(PrivacyPolicyActivity activity, PrivacyPolicyView viewBinder) {
    activity.viewBinder = viewBinder;
  }

  public static void injectPresenter(PrivacyPolicyActivity activity, BackButtonController presenter) {
    activity.presenter = presenter;
  }
}
