package app.license.di;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.lorronia.permissionmanager.screens.license.LicenseActivity;
import com.lorronia.permissionmanager.screens.license.LicenseActivityInjector;

import core.ActivityModule;

import license.LicenseHelper;
import license.LicensePresenter;
import license.LicenseView;

import javax.inject.Provider;

// Dagger component for the license screen and its builder
public final class LicenseComponent {

  /**
   * Entry point for wiring the license screen: set both modules on the returned builder, then call
   * build().
   */
  public static LicenseComponent.Builder newBuilder() {
    return new LicenseComponent.Builder();
  }

  public static final class Builder {
    private LicenseModule module;

    private ActivityModule activity;

    private Builder() {
    }

    /**
     * Both setModule and setActivity must be called before build.
     */
    public LicenseInjector build() {
      Z3.b_2.a(module, LicenseModule.class);
      Z3.b_2.a(activity, ActivityModule.class);
      return new LicenseComponentImpl(module, activity);
    }

    public LicenseComponent.Builder setModule(LicenseModule module) {
      this.module = Z3.b_2.b(module);
      return this;
    }

    public LicenseComponent.Builder setActivity(ActivityModule activity) {
      this.activity = Z3.b_2.b(activity);
      return this;
    }
  }

  private static final class LicenseComponentImpl implements LicenseInjector {
    private Provider<LicenseActivity> activityProvider;

    private Provider<LicenseHelper> helperProvider;

    private Provider<LicensePresenter> presenterProvider;

    private Provider<LicenseView> viewProvider;

    private final LicenseComponentImpl self = this;

    private LicenseComponentImpl(LicenseModule module, ActivityModule activityModuleParam) {

      initialize(module, activityModuleParam);

    }

    /**
     * Order matters: the activity provider must exist before the helper and view providers that
     * take it, and the presenter comes last because it takes both.
     */
    private void initialize(final LicenseModule module, final ActivityModule activityModuleParam) {
      this.activityProvider = Z3.a_2.a(LicenseActivityProvider.create(module));
      this.helperProvider = Z3.a_2.a(LicenseHelperProvider.create(module, activityProvider));
      this.viewProvider = Z3.a_2.a(LicenseViewProvider.create(module, activityProvider));
      this.presenterProvider = Z3.a_2.a(LicensePresenterProvider.create(module, helperProvider, viewProvider));

    }

    /**
     * The view binder is injected before the presenter, and each is fetched from its provider at
     * injection time.
     */
    @CanIgnoreReturnValue
    private LicenseActivity injectActivity(LicenseActivity instance) {
      LicenseActivityInjector.injectViewBinder(instance, viewProvider.get());
      LicenseActivityInjector.injectPresenter(instance, presenterProvider.get());
      return instance;
    }

    /**
     * The only entry point; injects the view binder and presenter into the given activity.
     */
    @Override
    public void inject(LicenseActivity activity) {
      injectActivity(activity);
    }

  }
}
