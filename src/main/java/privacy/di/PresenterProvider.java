package privacy.di;

import dagger.internal.Preconditions;

import app.privacy.ActivityHolder;
import app.privacy.BackButtonController;
import app.privacy.PrivacyPolicyView;

import javax.inject.Provider;

public final class PresenterProvider implements Provider<BackButtonController> {
  private final PrivacyModule module;

  private final Provider<ActivityHolder> modelProvider;

  private final Provider<PrivacyPolicyView> managerProvider;

  public PresenterProvider(PrivacyModule module, Provider<ActivityHolder> modelProvider,
      Provider<PrivacyPolicyView> managerProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
    this.managerProvider = managerProvider;
  }

  @Override
  public BackButtonController get() {
    return providePresenter(module, modelProvider.get(), managerProvider.get());
  }

  /**
   * Only stores its arguments. No upstream provider is called until get.
   */
  public static PresenterProvider create(PrivacyModule module,
      Provider<ActivityHolder> modelProvider, Provider<PrivacyPolicyView> managerProvider) {
    return new PresenterProvider(module, modelProvider, managerProvider);
  }

  /**
   * The module's result goes through Preconditions.checkNotNullFromProvides before being returned.
   */
  public static BackButtonController providePresenter(PrivacyModule instance, ActivityHolder model,
      PrivacyPolicyView manager) {
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(model, manager));
  }
}
