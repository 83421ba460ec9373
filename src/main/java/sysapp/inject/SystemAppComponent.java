/*
 * Wires the system-app screen. The Builder collects a SystemAppModule and an AppComponent, and
 * build returns an ActivityInjector whose inject puts a view and a presenter into the activity.
 * Every provider is wrapped with DoubleCheck, so each value is created on the first get and then
 * reused for that component: the activity, holder, view and presenter are each made once per
 * component.
 */
package sysapp.inject;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.lorronia.permissionmanager.screens.sysApp.SystemAppActivity;
import com.lorronia.permissionmanager.screens.sysApp.SystemAppActivityInjector;

import app.sysapp.ui.ActivityHolder;
import app.sysapp.ui.SysAppPresenter;
import app.sysapp.ui.SystemAppView;
import di.AppComponent;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SystemAppComponent {
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private AppComponent dependencies;

    private SystemAppModule module;

    private Builder() {
    }

    public Builder appComponent(AppComponent dependencies) {
      // Rejects null at once with a NullPointerException rather than failing later in build.
      this.dependencies = Preconditions.checkNotNull(dependencies);
      return this;
    }

    /**
     * build needs both module and appComponent first; otherwise checkBuilderRequirement
     * rejects it.
     */
    public ActivityInjector build() {
      // Each check throws an IllegalStateException naming the class that was not supplied.
      Preconditions.checkBuilderRequirement(module, SystemAppModule.class);
      Preconditions.checkBuilderRequirement(dependencies, AppComponent.class);
      return new SystemAppComponentImpl(module, dependencies);
    }

    public Builder module(SystemAppModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }
  }

  private static final class SystemAppComponentImpl implements ActivityInjector {
    private final SystemAppComponentImpl self = this;

    private Provider<SystemAppActivity> activityProvider;

    private Provider<SystemAppView> viewProvider;

    private Provider<ActivityHolder> holderProvider;

    private Provider<SysAppPresenter> presenterProvider;

    private SystemAppComponentImpl(SystemAppModule module, AppComponent dependenciesParam) {

      initialize(module, dependenciesParam);

    }

    /**
     * The order matters: each create call stores the field passed in, so activityProvider must be
     * set before the two providers that use it, and holderProvider and viewProvider before the
     * presenter.
     */
    private void initialize(final SystemAppModule module, final AppComponent dependenciesParam) {
      this.activityProvider = DoubleCheck.provider(SystemAppActivityProvider.create(module));
      this.viewProvider = DoubleCheck.provider(SystemAppViewProvider.create(module, activityProvider));
      this.holderProvider = DoubleCheck.provider(ActivityHolderProvider.create(module, activityProvider));
      this.presenterProvider = DoubleCheck.provider(PresenterProvider.create(module, holderProvider, viewProvider));
    }

    @CanIgnoreReturnValue
    private SystemAppActivity injectActivity(SystemAppActivity instance) {
      // The view is fetched before the presenter, and through caching the presenter gets this same
      // view instance and the same activity.
      SystemAppActivityInjector.injectLayoutProvider(instance, viewProvider.get());
      // Repeated inject calls on one component hand out the same presenter, because
      // presenterProvider caches it.
      SystemAppActivityInjector.injectLifecycleHandler(instance, presenterProvider.get());
      return instance;
    }

    @Override
    public void inject(SystemAppActivity activity) {
      injectActivity(activity);
    }
  }
}
