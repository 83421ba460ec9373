package sysapp.inject;

import com.lorronia.permissionmanager.screens.sysApp.SystemAppActivity;

import app.sysapp.ui.SystemAppView;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a SystemAppView from the provided activity.
 */
public final class SystemAppManagerProvider implements Provider<SystemAppView> {
  private final SystemAppModule module;

  private final Provider<SystemAppActivity> activityProvider;

  public SystemAppManagerProvider(SystemAppModule module,
      Provider<SystemAppActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public SystemAppView get() {
    // Reads the activity from activityProvider on every call.
    return provideManager(module, activityProvider.get());
  }

  public static SystemAppManagerProvider create(SystemAppModule module,
      Provider<SystemAppActivity> activityProvider) {
    return new SystemAppManagerProvider(module, activityProvider);
  }

  /**
   * Static so the view can be built without a provider instance.
   */
  public static SystemAppView provideManager(SystemAppModule instance, SystemAppActivity activity) {
    return Preconditions.checkNotNullFromProvides(instance.provideManager(activity));
  }
}
