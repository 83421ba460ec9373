/*
 * Each get asks holderProvider and then viewProvider for their values and passes both to the
 * module's providePresenter, so the presenter shares exactly the holder and view those providers
 * hand out. The component wraps it in DoubleCheck, so it is built once per component.
 */
package sysapp.inject;

import app.sysapp.ui.ActivityHolder;
import app.sysapp.ui.SysAppPresenter;
import app.sysapp.ui.SystemAppView;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds the presenter from the holder and view providers.
 */
public final class PresenterProvider implements Provider<SysAppPresenter> {
  private final SystemAppModule module;

  private final Provider<ActivityHolder> holderProvider;

  private final Provider<SystemAppView> viewProvider;

  public PresenterProvider(SystemAppModule module, Provider<ActivityHolder> holderProvider,
      Provider<SystemAppView> viewProvider) {
    this.module = module;
    this.holderProvider = holderProvider;
    this.viewProvider = viewProvider;
  }

  @Override
  public SysAppPresenter get() {
    // Without a caching wrapper every call would create another presenter, because the module
    // builds a new one each time.
    return providePresenter(module, holderProvider.get(), viewProvider.get());
  }

  public static PresenterProvider create(SystemAppModule module,
      Provider<ActivityHolder> holderProvider, Provider<SystemAppView> viewProvider) {
    return new PresenterProvider(module, holderProvider, viewProvider);
  }

  /**
   * The result passes through Preconditions.checkNotNullFromProvides before it is returned.
   */
  public static SysAppPresenter providePresenter(SystemAppModule instance, ActivityHolder holder,
      SystemAppView view) {
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(holder, view));
  }
}
