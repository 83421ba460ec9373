/*
 * Adapts the module's navigator method to a Provider. Each get first asks the activity provider
 * for an activity, then has the module build a navigator with it. The static methods let callers
 * make the provider, or call the module, without going through an instance.
 */
package di.home;

import com.lorronia.permissionmanager.screens.home.HomeActivity;

import app.home.HomeNavigator;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class NavigatorProvider implements Provider<HomeNavigator> {
  private final HomeModule module;

  private final Provider<HomeActivity> activityProvider;

  /**
   * Only stores the two references; neither the module nor the activity provider is used until
   * get.
   */
  public NavigatorProvider(HomeModule module, Provider<HomeActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public HomeNavigator get() {
    // Without caching upstream, each call builds a new navigator.
    return provideNavigator(module, activityProvider.get());
  }

  /**
   * Same as the constructor. It performs no null checks on its arguments.
   */
  public static NavigatorProvider create(HomeModule module,
      Provider<HomeActivity> activityProvider) {
    return new NavigatorProvider(module, activityProvider);
  }

  /**
   * Static, so code that already has an activity can build the navigator directly without a
   * Provider.
   */
  public static HomeNavigator provideNavigator(HomeModule instance, HomeActivity activity) {
    // A null from the module's provideNavigator throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideNavigator(activity));
  }
}
