/*
 * Factory that hands out the LicenseActivity held by a LicenseModule. get delegates to the static
 * provideActivity, which throws NullPointerException if the module holds null.
 */
package app.license.di;

import dagger.internal.Preconditions;

import com.lorronia.permissionmanager.screens.license.LicenseActivity;

import javax.inject.Provider;

public final class LicenseActivityProvider implements Provider<LicenseActivity> {
  private final LicenseModule module;

  public LicenseActivityProvider(LicenseModule module) {
    this.module = module;
  }

  @Override
  public LicenseActivity get() {
    // Reads the module on every call; any caching comes from the DoubleCheck wrapper in
    // LicenseComponent.
    return provideActivity(module);
  }

  public static LicenseActivityProvider create(LicenseModule module) {
    return new LicenseActivityProvider(module);
  }

  public static LicenseActivity provideActivity(LicenseModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getActivity());
  }
}
