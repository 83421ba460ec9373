/*
 * Builds the privacy screen's BackButtonController by taking the ActivityHolder and
 * PrivacyPolicyView from their providers and passing them to PrivacyModule.providePresenter.
 */
package privacy.di;

import dagger.internal.Preconditions;

import app.privacy.ActivityHolder;
import app.privacy.BackButtonController;
import app.privacy.PrivacyPolicyView;

import javax.inject.Provider;

public final class PresenterProvider implements Provider<BackButtonController> {
  private final PrivacyModule module;

  private final Provider<ActivityHolder> holderProvider;

  private final Provider<PrivacyPolicyView> viewProvider;

  public PresenterProvider(PrivacyModule module, Provider<ActivityHolder> holderProvider,
      Provider<PrivacyPolicyView> viewProvider) {
    this.module = module;
    this.holderProvider = holderProvider;
    this.viewProvider = viewProvider;
  }

  @Override
  public BackButtonController get() {
    // Both dependency providers are queried on each get, holder first and then view.
    // PrivacyComponent wraps this provider in DoubleCheck, so the module builds at most one
    // controller per component.
    return providePresenter(module, holderProvider.get(), viewProvider.get());
  }

  public static PresenterProvider create(PrivacyModule module,
      Provider<ActivityHolder> holderProvider, Provider<PrivacyPolicyView> viewProvider) {
    // Only stores the module and the two providers. Nothing is resolved until get is called.
    return new PresenterProvider(module, holderProvider, viewProvider);
  }

  /**
   * The module's result goes through Preconditions.checkNotNullFromProvides before being returned.
   */
  public static BackButtonController providePresenter(PrivacyModule instance, ActivityHolder holder,
      PrivacyPolicyView view) {
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(holder, view));
  }
}
