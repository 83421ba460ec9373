/*
 * Factory producing a LicenseView: get resolves the activity from its provider and passes it to
 * LicenseModule.provideLicenseView, which creates a new view on every call. A null result is
 * rejected with NullPointerException. DoubleCheck in LicenseComponent turns this into one view per
 * component, shared by injection and the presenter.
 */
package app.license.di;

import dagger.internal.Preconditions;

import com.lorronia.permissionmanager.screens.license.LicenseActivity;

import license.LicenseView;

import javax.inject.Provider;

public final class LicenseViewProvider implements Provider<LicenseView> {
  private final LicenseModule module;

  private final Provider<LicenseActivity> activityProvider;

  public LicenseViewProvider(LicenseModule module, Provider<LicenseActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public LicenseView get() {
    return provideView(module, activityProvider.get());
  }

  public static LicenseViewProvider create(LicenseModule module,
      Provider<LicenseActivity> activityProvider) {
    return new LicenseViewProvider(module, activityProvider);
  }

  public static LicenseView provideView(LicenseModule instance, LicenseActivity activity) {
    return Preconditions.checkNotNullFromProvides(instance.provideLicenseView(activity));
  }
}
