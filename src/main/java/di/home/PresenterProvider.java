package di.home;

import com.lorronia.permissionmanager.screens.home.HomeActivity;

import app.home.HomeNavigator;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class PresenterProvider implements Provider<HomeNavigator> {
  private final HomeModule module;

  private final Provider<HomeActivity> activityProvider;

  public PresenterProvider(HomeModule module, Provider<HomeActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public HomeNavigator get() {
    // Without caching upstream, each call builds a new navigator.
    return providePresenter(module, activityProvider.get());
  }

  public static PresenterProvider create(HomeModule module,
      Provider<HomeActivity> activityProvider) {
    return new PresenterProvider(module, activityProvider);
  }

  public static HomeNavigator providePresenter(HomeModule instance, HomeActivity activity) {
    // A null from the module's providePresenter throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(activity));
  }
}
