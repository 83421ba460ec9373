package sysapp.inject;

import com.lorronia.permissionmanager.screens.sysApp.SystemAppActivity;

import app.sysapp.ui.ActivityHolder;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds an ActivityHolder from the provided activity.
 */
public final class ActivityHelperProvider implements Provider<ActivityHolder> {
  private final SystemAppModule module;

  private final Provider<SystemAppActivity> activityProvider;

  public ActivityHelperProvider(SystemAppModule module,
      Provider<SystemAppActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public ActivityHolder get() {
    // Reads the activity from activityProvider on every call.
    return provideHelper(module, activityProvider.get());
  }

  public static ActivityHelperProvider create(SystemAppModule module,
      Provider<SystemAppActivity> activityProvider) {
    return new ActivityHelperProvider(module, activityProvider);
  }

  /**
   * Static so the holder can be built without a provider instance.
   */
  public static ActivityHolder provideHelper(SystemAppModule instance,
      SystemAppActivity activity) {
    return Preconditions.checkNotNullFromProvides(instance.provideHelper(activity));
  }
}
