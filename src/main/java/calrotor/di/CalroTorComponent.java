/*
 * Wires the CalroTor screen: the Builder collects a module and an AppComponent, build returns an
 * injector, and inject puts a view and a presenter into a CalroTorActivity. Every binding is
 * wrapped in DoubleCheck, so each built component creates at most one activity, view, context and
 * presenter. As a result, the presenter is handed the same view object that is injected into the
 * activity.
 */
package calrotor.di;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.lorronia.permissionmanager.screens.keep.CalroTorActivity;
import com.lorronia.permissionmanager.screens.keep.CalroTorActivityInjector;

import di.AppComponent;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import calrotor.ui.CalroTorContext;
import calrotor.ui.CalroTorPresenter;
import calrotor.ui.CalroTorView;

import javax.inject.Provider;

public final class CalroTorComponent {
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private CalroTorModule module;

    private AppComponent dependencies;

    private Builder() {
    }

    public Builder module(CalroTorModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder appComponent(AppComponent dependencies) {
      this.dependencies = Preconditions.checkNotNull(dependencies);
      return this;
    }

    public CalroTorInjector build() {
      // Both setters must run before build. A missing module or AppComponent makes
      // checkBuilderRequirement throw IllegalStateException naming the missing class.
      Preconditions.checkBuilderRequirement(module, CalroTorModule.class);
      Preconditions.checkBuilderRequirement(dependencies, AppComponent.class);
      return new CalroTorComponentImpl(module, dependencies);
    }
  }

  private static final class CalroTorComponentImpl implements CalroTorInjector {
    private final CalroTorComponentImpl self = this;

    private Provider<CalroTorActivity> activityProvider;

    private Provider<CalroTorView> viewProvider;

    private Provider<CalroTorContext> contextProvider;

    private Provider<CalroTorPresenter> presenterProvider;

    private CalroTorComponentImpl(CalroTorModule module, AppComponent dependenciesParam) {

      initialize(module, dependenciesParam);

    }

    private void initialize(final CalroTorModule module, final AppComponent dependenciesParam) {
      // The order matters: the view and context providers capture activityProvider, and the
      // presenter provider captures contextProvider and viewProvider, so each must be assigned
      // before it is passed on.
      this.activityProvider = DoubleCheck.provider(ActivityProvider.create(module));
      this.viewProvider = DoubleCheck.provider(ViewProvider.create(module, activityProvider));
      this.contextProvider = DoubleCheck.provider(ContextProvider.create(module, activityProvider));
      this.presenterProvider = DoubleCheck.provider(PresenterProvider.create(module, contextProvider, viewProvider));
    }

    @Override
    public void inject(CalroTorActivity calroTorActivity) {
      injectActivity(calroTorActivity);
    }

    @CanIgnoreReturnValue
    private CalroTorActivity injectActivity(CalroTorActivity instance) {
      // viewProvider.get() here and during the presenter's construction return the same cached
      // CalroTorView, so the activity and the presenter share one view.
      CalroTorActivityInjector.injectViewBinder(instance, viewProvider.get());
      CalroTorActivityInjector.injectPresenter(instance, presenterProvider.get());
      return instance;
    }
  }
}
