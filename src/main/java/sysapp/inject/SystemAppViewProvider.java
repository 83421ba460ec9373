/*
 * Supplies a SystemAppView by taking the activity from activityProvider and handing it to the
 * module's provideView, whose result is checked for null before it is returned. create builds the
 * provider for the component, and provideView lets the module be called directly with an activity
 * already in hand.
 */
package sysapp.inject;

import com.lorronia.permissionmanager.screens.sysApp.SystemAppActivity;

import app.sysapp.ui.SystemAppView;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SystemAppViewProvider implements Provider<SystemAppView> {
  private final SystemAppModule module;

  private final Provider<SystemAppActivity> activityProvider;

  public SystemAppViewProvider(SystemAppModule module,
      Provider<SystemAppActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public SystemAppView get() {
    return provideView(module, activityProvider.get());
  }

  public static SystemAppViewProvider create(SystemAppModule module,
      Provider<SystemAppActivity> activityProvider) {
    return new SystemAppViewProvider(module, activityProvider);
  }

  public static SystemAppView provideView(SystemAppModule instance, SystemAppActivity activity) {
    return Preconditions.checkNotNullFromProvides(instance.provideView(activity));
  }
}
