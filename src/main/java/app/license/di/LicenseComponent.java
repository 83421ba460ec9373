/*
 * Builds the license screen's dependency graph and injects it into a LicenseActivity. The builder
 * needs both a LicenseModule and an AppComponent before build succeeds. The implementation wraps
 * every provider in DoubleCheck, so the activity, helper, view and presenter are each created at
 * most once per component and then shared. inject sets the activity's view binder and presenter
 * from those providers.
 */
package app.license.di;

import dagger.internal.Preconditions;

import dagger.internal.DoubleCheck;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.lorronia.permissionmanager.screens.license.LicenseActivity;
import com.lorronia.permissionmanager.screens.license.LicenseActivityInjector;

import di.AppComponent;

import license.LicenseHelper;
import license.LicensePresenter;
import license.LicenseView;

import javax.inject.Provider;

// Dagger component for the license screen and its builder
public final class LicenseComponent {

  public static LicenseComponent.Builder newBuilder() {
    return new LicenseComponent.Builder();
  }

  public static final class Builder {
    private LicenseModule module;

    private AppComponent activity;

    private Builder() {
    }

    public LicenseInjector build() {
      // Throws IllegalStateException if setModule or setActivity was never called.
      Preconditions.checkBuilderRequirement(module, LicenseModule.class);
      Preconditions.checkBuilderRequirement(activity, AppComponent.class);
      return new LicenseComponentImpl(module, activity);
    }

    public LicenseComponent.Builder setModule(LicenseModule module) {
      // A null argument throws NullPointerException here, not later at build.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public LicenseComponent.Builder setActivity(AppComponent activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }
  }

  private static final class LicenseComponentImpl implements LicenseInjector {
    private Provider<LicenseActivity> activityProvider;

    private Provider<LicenseHelper> helperProvider;

    private Provider<LicensePresenter> presenterProvider;

    private Provider<LicenseView> viewProvider;

    private final LicenseComponentImpl self = this;

    private LicenseComponentImpl(LicenseModule module, AppComponent activityModuleParam) {

      initialize(module, activityModuleParam);

    }

    private void initialize(final LicenseModule module, final AppComponent activityModuleParam) {
      // Order matters: the activity provider must exist before the helper and view providers that
      // capture it, and both of those before the presenter provider.
      this.activityProvider = DoubleCheck.provider(LicenseActivityProvider.create(module));
      this.helperProvider = DoubleCheck.provider(LicenseHelperProvider.create(module, activityProvider));
      this.viewProvider = DoubleCheck.provider(LicenseViewProvider.create(module, activityProvider));
      this.presenterProvider = DoubleCheck.provider(LicensePresenterProvider.create(module, helperProvider, viewProvider));

    }

    @CanIgnoreReturnValue
    private LicenseActivity injectActivity(LicenseActivity instance) {
      // Because viewProvider is DoubleCheck-wrapped, this is the same view instance the presenter
      // received.
      LicenseActivityInjector.injectViewBinder(instance, viewProvider.get());
      LicenseActivityInjector.injectPresenter(instance, presenterProvider.get());
      return instance;
    }

    @Override
    public void inject(LicenseActivity activity) {
      injectActivity(activity);
    }

  }
}
