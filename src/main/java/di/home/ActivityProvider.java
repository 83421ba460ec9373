/*
 * Supplies the HomeActivity held by a HomeModule through the javax.inject Provider interface.
 */
package di.home;

import com.lorronia.permissionmanager.screens.home.HomeActivity;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class ActivityProvider implements Provider<HomeActivity> {
  private final HomeModule module;

  public ActivityProvider(HomeModule module) {
    this.module = module;
  }

  @Override
  public HomeActivity get() {
    return provideActivity(module);
  }

  public static ActivityProvider create(HomeModule module) {
    return new ActivityProvider(module);
  }

  public static HomeActivity provideActivity(HomeModule instance) {
    // checkNotNullFromProvides throws if getActivity returns null, so a module built with a null
    // activity fails here rather than later in injection.
    return Preconditions.checkNotNullFromProvides(instance.getActivity());
  }
}
