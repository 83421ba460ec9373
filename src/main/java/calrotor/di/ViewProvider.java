/*
 * Builds the CalroTorView, which inflates the screen layout, from the activity supplied by
 * activityProvider. get resolves the activity on each call and passes it to module.provideView,
 * and a null view throws NullPointerException. Caching in the component keeps this to one
 * inflation per component.
 */
package calrotor.di;

import com.lorronia.permissionmanager.screens.keep.CalroTorActivity;

import dagger.internal.Preconditions;

import calrotor.ui.CalroTorView;

import javax.inject.Provider;

public final class ViewProvider implements Provider<CalroTorView> {
  private final CalroTorModule module;

  private final Provider<CalroTorActivity> activityProvider;

  public ViewProvider(CalroTorModule module, Provider<CalroTorActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public CalroTorView get() {
    return provideView(module, activityProvider.get());
  }

  public static ViewProvider create(CalroTorModule module,
      Provider<CalroTorActivity> activityProvider) {
    return new ViewProvider(module, activityProvider);
  }

  public static CalroTorView provideView(CalroTorModule instance, CalroTorActivity activity) {
    return Preconditions.checkNotNullFromProvides(instance.provideView(activity));
  }
}
