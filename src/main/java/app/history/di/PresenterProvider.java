package app.history.di;

import dagger.internal.Preconditions;
import history.HistoryNavigator;
import history.HistoryPresenter;
import history.HistoryScreen;

import javax.inject.Provider;

public final class PresenterProvider implements Provider<HistoryPresenter> {
  private final HistoryModule module;

  private final Provider<HistoryNavigator> adapterProvider;

  private final Provider<HistoryScreen> helperProvider;

  public PresenterProvider(HistoryModule module, Provider<HistoryNavigator> adapterProvider,
      Provider<HistoryScreen> helperProvider) {
    this.module = module;
    this.adapterProvider = adapterProvider;
    this.helperProvider = helperProvider;
  }

  @Override
  public HistoryPresenter get() {
    // Each call fetches the navigator first, then the screen, and builds the presenter from them.
    return providePresenter(module, adapterProvider.get(), helperProvider.get());
  }

  public static PresenterProvider create(HistoryModule module,
      Provider<HistoryNavigator> adapterProvider, Provider<HistoryScreen> helperProvider) {
    return new PresenterProvider(module, adapterProvider, helperProvider);
  }

  /**
   * Static, so a presenter can be built from given parts without a provider instance. The result
   * passes checkNotNullFromProvides.
   */
  public static HistoryPresenter providePresenter(HistoryModule instance,
      HistoryNavigator adapter, HistoryScreen screen) {
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(adapter, screen));
  }
}
