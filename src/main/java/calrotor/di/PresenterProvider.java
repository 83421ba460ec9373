/*
 * Builds the CalroTorPresenter from the module using the context and view providers. get pulls the
 * context first, then the view, then calls module.providePresenter, which also makes the
 * presenter's CompositeDisposable; a null presenter throws NullPointerException. Both input
 * providers are DoubleCheck-cached in the component, so the presenter receives the same context
 * and view instances that other consumers get.
 */
package calrotor.di;

import dagger.internal.Preconditions;

import calrotor.ui.CalroTorContext;
import calrotor.ui.CalroTorPresenter;
import calrotor.ui.CalroTorView;

import javax.inject.Provider;

public final class PresenterProvider implements Provider<CalroTorPresenter> {
  private final CalroTorModule module;

  private final Provider<CalroTorContext> contextProvider;

  private final Provider<CalroTorView> viewProvider;

  public PresenterProvider(CalroTorModule module, Provider<CalroTorContext> contextProvider,
      Provider<CalroTorView> viewProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.viewProvider = viewProvider;
  }

  @Override
  public CalroTorPresenter get() {
    return providePresenter(module, contextProvider.get(), viewProvider.get());
  }

  public static PresenterProvider create(CalroTorModule module,
      Provider<CalroTorContext> contextProvider, Provider<CalroTorView> viewProvider) {
    return new PresenterProvider(module, contextProvider, viewProvider);
  }

  public static CalroTorPresenter providePresenter(CalroTorModule instance,
      CalroTorContext context, CalroTorView view) {
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(context, view));
  }
}
