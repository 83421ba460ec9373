/*
 * Adapts the module's home view method to a Provider. Each get asks the activity provider for an
 * activity, then has the module build a view. The static create and provideView give the same
 * results without an instance.
 */
package di.home;

import com.lorronia.permissionmanager.screens.home.HomeActivity;

import app.home.HomeView;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class ViewProvider implements Provider<HomeView> {
  private final HomeModule module;

  private final Provider<HomeActivity> activityProvider;

  /**
   * Stores the references without calling them, so no activity or view is created here.
   */
  public ViewProvider(HomeModule module, Provider<HomeActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public HomeView get() {
    // Without caching upstream, each call builds a new view.
    return provideView(module, activityProvider.get());
  }

  /**
   * Same as the constructor; there is no null check on either argument.
   */
  public static ViewProvider create(HomeModule module,
      Provider<HomeActivity> activityProvider) {
    return new ViewProvider(module, activityProvider);
  }

  /**
   * Static, so the module can be called with a known activity without a Provider.
   */
  public static HomeView provideView(HomeModule instance, HomeActivity activity) {
    // A null from the module's provideView throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideView(activity));
  }
}
