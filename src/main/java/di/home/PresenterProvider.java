/*
 * Creates a HomePresenter by pulling a navigator and a view from their providers and passing them
 * to HomeModule.providePresenter, rejecting a null result.
 */
package di.home;

import app.home.HomeNavigator;
import app.home.HomePresenter;
import app.home.HomeView;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class PresenterProvider implements Provider<HomePresenter> {
  private final HomeModule module;

  private final Provider<HomeNavigator> navigatorProvider;

  private final Provider<HomeView> viewProvider;

  public PresenterProvider(
      HomeModule module, Provider<HomeNavigator> navigatorProvider,
      Provider<HomeView> viewProvider) {
    this.module = module;
    this.navigatorProvider = navigatorProvider;
    this.viewProvider = viewProvider;
  }

  @Override
  public HomePresenter get() {
    // Both providers are asked again on each call; if they cache, repeated calls reuse the same
    // navigator and view, yet the module still builds a new presenter every time unless this
    // provider is itself cached, as DaggerHomeComponent does.
    return providePresenter(module, navigatorProvider.get(), viewProvider.get());
  }

  public static PresenterProvider create(HomeModule module,
      Provider<HomeNavigator> navigatorProvider, Provider<HomeView> viewProvider) {
    return new PresenterProvider(module, navigatorProvider, viewProvider);
  }

  public static HomePresenter providePresenter(HomeModule instance, HomeNavigator navigator,
      HomeView view) {
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(navigator, view));
  }
}
