/*
 * Factory producing a LicensePresenter: each get resolves a helper and a view from their providers
 * and passes them to LicenseModule.provideLicensePresenter, which builds the presenter. A null
 * result throws NullPointerException. In LicenseComponent the helper and view providers are
 * DoubleCheck-wrapped, so the presenter gets the same helper and view instances that are used
 * elsewhere in that component.
 */
package app.license.di;

import dagger.internal.Preconditions;

import license.LicenseHelper;
import license.LicensePresenter;
import license.LicenseView;

import javax.inject.Provider;

public final class LicensePresenterProvider implements Provider<LicensePresenter> {
  private final LicenseModule module;

  private final Provider<LicenseHelper> helperProvider;

  private final Provider<LicenseView> viewProvider;

  public LicensePresenterProvider(LicenseModule module, Provider<LicenseHelper> helperProvider,
      Provider<LicenseView> viewProvider) {
    this.module = module;
    this.helperProvider = helperProvider;
    this.viewProvider = viewProvider;
  }

  @Override
  public LicensePresenter get() {
    // The helper is resolved before the view; both reach the activity through their own providers.
    return providePresenter(module, helperProvider.get(), viewProvider.get());
  }

  public static LicensePresenterProvider create(LicenseModule module,
      Provider<LicenseHelper> helperProvider, Provider<LicenseView> viewProvider) {
    return new LicensePresenterProvider(module, helperProvider, viewProvider);
  }

  public static LicensePresenter providePresenter(LicenseModule instance, LicenseHelper helper,
      LicenseView view) {
    return Preconditions.checkNotNullFromProvides(instance.provideLicensePresenter(helper, view));
  }
}
