package di.home;

import app.home.HomeNavigator;
import app.home.HomePresenter;
import app.home.HomeView;

import javax.inject.Provider;

import dagger.internal.Preconditions;

/**
 * Builds the home presenter from a navigator and a view.
 */
public final class ControllerProvider implements Provider<HomePresenter> {
  private final HomeModule module;

  private final Provider<HomeNavigator> presenterProvider;

  private final Provider<HomeView> viewModelProvider;

  public ControllerProvider(
      HomeModule module, Provider<HomeNavigator> presenterProvider,
      Provider<HomeView> viewModelProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
    this.viewModelProvider = viewModelProvider;
  }

  @Override
  public HomePresenter get() {
    // Both dependency providers are queried on every call; only DoubleCheck wrapping upstream
    // makes these shared instances.
    return provideController(module, presenterProvider.get(), viewModelProvider.get());
  }

  public static ControllerProvider create(HomeModule module,
      Provider<HomeNavigator> presenterProvider, Provider<HomeView> viewModelProvider) {
    return new ControllerProvider(module, presenterProvider, viewModelProvider);
  }

  public static HomePresenter provideController(HomeModule instance, HomeNavigator HomeListener,
      HomeView HomeViewModel) {
    // A null from the module's provideController throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideController(HomeListener, HomeViewModel));
  }
}
