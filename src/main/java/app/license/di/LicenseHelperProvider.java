/*
 * Factory producing a LicenseHelper: each get resolves the activity from the supplied provider and
 * passes it to LicenseModule.provideLicenseHelper, which constructs a new helper. A null result
 * throws NullPointerException. Inside LicenseComponent, DoubleCheck wrapping limits this to one
 * helper per component.
 */
package app.license.di;

import dagger.internal.Preconditions;

import com.lorronia.permissionmanager.screens.license.LicenseActivity;

import license.LicenseHelper;

import javax.inject.Provider;

public final class LicenseHelperProvider implements Provider<LicenseHelper> {
  private final LicenseModule module;

  private final Provider<LicenseActivity> activityProvider;

  public LicenseHelperProvider(LicenseModule module, Provider<LicenseActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public LicenseHelper get() {
    // The activity is resolved only at get time, so this provider can be created before the
    // activity is ever requested.
    return provideHelper(module, activityProvider.get());
  }

  public static LicenseHelperProvider create(LicenseModule module,
      Provider<LicenseActivity> activityProvider) {
    return new LicenseHelperProvider(module, activityProvider);
  }

  public static LicenseHelper provideHelper(LicenseModule instance, LicenseActivity activity) {
    return Preconditions.checkNotNullFromProvides(instance.provideLicenseHelper(activity));
  }
}
