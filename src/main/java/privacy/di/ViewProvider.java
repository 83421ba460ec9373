/*
 * Builds the PrivacyPolicyView from PrivacyModule.provideView with the activity from the activity
 * provider, and rejects a null result through checkNotNullFromProvides.
 */
package privacy.di;

import dagger.internal.Preconditions;

import com.lorronia.permissionmanager.screens.privacypolicy.PrivacyPolicyActivity;

import app.privacy.PrivacyPolicyView;

import javax.inject.Provider;

public final class ViewProvider implements Provider<PrivacyPolicyView> {
  private final PrivacyModule module;

  private final Provider<PrivacyPolicyActivity> activityProvider;

  public ViewProvider(PrivacyModule module, Provider<PrivacyPolicyActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public PrivacyPolicyView get() {
    // The activity is read on each get. When PrivacyComponent shares its memoised activity
    // provider, the view and the holder wrap the same activity.
    return provideView(module, activityProvider.get());
  }

  public static ViewProvider create(PrivacyModule module,
      Provider<PrivacyPolicyActivity> activityProvider) {
    return new ViewProvider(module, activityProvider);
  }

  public static PrivacyPolicyView provideView(PrivacyModule instance,
      PrivacyPolicyActivity activity) {
    return Preconditions.checkNotNullFromProvides(instance.provideView(activity));
  }
}
