/*
 * Assigns the presenter and list view into a SystemAppFragment's package-private injected fields,
 * which it can reach because it is in the same package.
 */
package ui.sysapp;

import presenter.applist.AppListPresenter;
import presenter.applist.AppListView;

public final class SystemAppFragmentInjector {
  public static void injectPresenter(
      SystemAppFragment instance, AppListPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectView(SystemAppFragment instance, AppListView view) {
    instance.listView = view;
  }
}
