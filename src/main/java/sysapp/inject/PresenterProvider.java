package sysapp.inject;

import app.sysapp.ui.ActivityHolder;
import app.sysapp.ui.SysAppPresenter;
import app.sysapp.ui.SystemAppView;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds the presenter from the helper and manager providers.
 */
public final class PresenterProvider implements Provider<SysAppPresenter> {
  private final SystemAppModule module;

  private final Provider<ActivityHolder> helperProvider;

  private final Provider<SystemAppView> managerProvider;

  public PresenterProvider(SystemAppModule module, Provider<ActivityHolder> helperProvider,
      Provider<SystemAppView> managerProvider) {
    this.module = module;
    this.helperProvider = helperProvider;
    this.managerProvider = managerProvider;
  }

  @Override
  public SysAppPresenter get() {
    // Gets fresh values from both providers on every call.
    return providePresenter(module, helperProvider.get(), managerProvider.get());
  }

  public static PresenterProvider create(SystemAppModule module,
      Provider<ActivityHolder> helperProvider, Provider<SystemAppView> managerProvider) {
    return new PresenterProvider(module, helperProvider, managerProvider);
  }

  /**
   * The result passes through Preconditions.checkNotNullFromProvides before it is returned.
   */
  public static SysAppPresenter providePresenter(SystemAppModule instance, ActivityHolder helper,
      SystemAppView manager) {
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(helper, manager));
  }
}
