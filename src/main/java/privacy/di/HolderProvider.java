/*
 * Builds the ActivityHolder by passing the activity from the activity provider to
 * PrivacyModule.provideHolder, and rejects a null result through checkNotNullFromProvides.
 */
package privacy.di;

import dagger.internal.Preconditions;

import com.lorronia.permissionmanager.screens.privacypolicy.PrivacyPolicyActivity;

import app.privacy.ActivityHolder;

import javax.inject.Provider;

public final class HolderProvider implements Provider<ActivityHolder> {
  private final PrivacyModule module;

  private final Provider<PrivacyPolicyActivity> activityProvider;

  public HolderProvider(PrivacyModule module, Provider<PrivacyPolicyActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public ActivityHolder get() {
    // Each get pulls the activity first, so the holder wraps whatever that provider returns. In
    // PrivacyComponent this is one memoised activity, shared with the view.
    return provideHolder(module, activityProvider.get());
  }

  public static HolderProvider create(PrivacyModule module,
      Provider<PrivacyPolicyActivity> activityProvider) {
    return new HolderProvider(module, activityProvider);
  }

  public static ActivityHolder provideHolder(PrivacyModule instance,
      PrivacyPolicyActivity activity) {
    return Preconditions.checkNotNullFromProvides(instance.provideHolder(activity));
  }
}
