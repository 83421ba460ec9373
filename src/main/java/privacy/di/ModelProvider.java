package privacy.di;

import dagger.internal.Preconditions;

import com.lorronia.permissionmanager.screens.privacypolicy.PrivacyPolicyActivity;

import app.privacy.ActivityHolder;

import javax.inject.Provider;

public final class ModelProvider implements Provider<ActivityHolder> {
  private final PrivacyModule module;

  private final Provider<PrivacyPolicyActivity> activityProvider;

  public ModelProvider(PrivacyModule module, Provider<PrivacyPolicyActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public ActivityHolder get() {
    // Calls the activity provider on every get, then has the module build a new holder.
    return provideModel(module, activityProvider.get());
  }

  /**
   * Only stores its arguments. The activity is not requested until get.
   */
  public static ModelProvider create(PrivacyModule module,
      Provider<PrivacyPolicyActivity> activityProvider) {
    return new ModelProvider(module, activityProvider);
  }

  public static ActivityHolder provideModel(PrivacyModule instance,
      PrivacyPolicyActivity activity) {
    return Preconditions.checkNotNullFromProvides(instance.provideModel(activity));
  }
}
