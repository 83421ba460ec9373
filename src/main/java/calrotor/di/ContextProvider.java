/*
 * Builds a CalroTorContext for the activity supplied by the activity provider. Each get asks
 * activityProvider for the activity and passes it to module.provideContext, and a null result
 * throws NullPointerException. The component wraps this provider in DoubleCheck, so get runs once
 * per component.
 */
package calrotor.di;

import com.lorronia.permissionmanager.screens.keep.CalroTorActivity;

import dagger.internal.Preconditions;

import calrotor.ui.CalroTorContext;

import javax.inject.Provider;

public final class ContextProvider implements Provider<CalroTorContext> {
  private final CalroTorModule module;

  private final Provider<CalroTorActivity> activityProvider;

  public ContextProvider(CalroTorModule module, Provider<CalroTorActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public CalroTorContext get() {
    return provideContext(module, activityProvider.get());
  }

  public static ContextProvider create(CalroTorModule module,
      Provider<CalroTorActivity> activityProvider) {
    return new ContextProvider(module, activityProvider);
  }

  public static CalroTorContext provideContext(CalroTorModule instance, CalroTorActivity activity) {
    return Preconditions.checkNotNullFromProvides(instance.provideContext(activity));
  }
}
