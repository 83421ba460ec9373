/*
 * Supplies the PrivacyPolicyActivity stored in PrivacyModule and fails through
 * checkNotNullFromProvides if the module returns null.
 */
package privacy.di;

import dagger.internal.Preconditions;

import com.lorronia.permissionmanager.screens.privacypolicy.PrivacyPolicyActivity;

import javax.inject.Provider;

public final class ActivityProvider implements Provider<PrivacyPolicyActivity> {
  private final PrivacyModule module;

  public ActivityProvider(PrivacyModule module) {
    this.module = module;
  }

  @Override
  public PrivacyPolicyActivity get() {
    return provideActivity(module);
  }

  public static ActivityProvider create(PrivacyModule module) {
    return new ActivityProvider(module);
  }

  public static PrivacyPolicyActivity provideActivity(PrivacyModule instance) {
    // Returns the module's current activity. PrivacyComponent wraps this provider in DoubleCheck,
    // so the lookup runs at most once per component.
    return Preconditions.checkNotNullFromProvides(instance.getActivity());
  }
}
