/*
 * Supplies an ActivityHolder by fetching the activity from activityProvider and passing it to the
 * module's provideHolder. The static create and provideHolder methods let the component build the
 * provider or call the module directly, and provideHolder throws instead of returning null when
 * the module yields null.
 */
package sysapp.inject;

import com.lorronia.permissionmanager.screens.sysApp.SystemAppActivity;

import app.sysapp.ui.ActivityHolder;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ActivityHolderProvider implements Provider<ActivityHolder> {
  private final SystemAppModule module;

  private final Provider<SystemAppActivity> activityProvider;

  public ActivityHolderProvider(SystemAppModule module,
      Provider<SystemAppActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public ActivityHolder get() {
    return provideHolder(module, activityProvider.get());
  }

  public static ActivityHolderProvider create(SystemAppModule module,
      Provider<SystemAppActivity> activityProvider) {
    return new ActivityHolderProvider(module, activityProvider);
  }

  public static ActivityHolder provideHolder(SystemAppModule instance,
      SystemAppActivity activity) {
    return Preconditions.checkNotNullFromProvides(instance.provideHolder(activity));
  }
}
