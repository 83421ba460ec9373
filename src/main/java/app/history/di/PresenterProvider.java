/*
 * Builds a history presenter from a navigator and a screen, both pulled from their own providers
 * on every get, through the module's presenter factory.
 */
package app.history.di;

import dagger.internal.Preconditions;
import history.HistoryNavigator;
import history.HistoryPresenter;
import history.HistoryScreen;

import javax.inject.Provider;

public final class PresenterProvider implements Provider<HistoryPresenter> {
  private final HistoryModule module;

  private final Provider<HistoryNavigator> navigatorProvider;

  private final Provider<HistoryScreen> screenProvider;

  public PresenterProvider(HistoryModule module, Provider<HistoryNavigator> navigatorProvider,
      Provider<HistoryScreen> screenProvider) {
    this.module = module;
    this.navigatorProvider = navigatorProvider;
    this.screenProvider = screenProvider;
  }

  @Override
  public HistoryPresenter get() {
    // Arguments are evaluated left to right, so navigatorProvider.get runs before
    // screenProvider.get; with memoized providers this decides which one first pulls the activity.
    return providePresenter(module, navigatorProvider.get(), screenProvider.get());
  }

  public static PresenterProvider create(HistoryModule module,
      Provider<HistoryNavigator> navigatorProvider, Provider<HistoryScreen> screenProvider) {
    return new PresenterProvider(module, navigatorProvider, screenProvider);
  }

  public static HistoryPresenter providePresenter(HistoryModule instance,
      HistoryNavigator navigator, HistoryScreen screen) {
    // A null presenter from the module throws here rather than reaching injection.
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(navigator, screen));
  }
}
