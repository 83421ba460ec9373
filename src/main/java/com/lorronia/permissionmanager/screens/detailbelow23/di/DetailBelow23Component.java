/*
 * Builds the objects of the pre-API-23 detail screen lazily and hands them to the activity. The
 * builder must receive both a module and an app component before build succeeds. The constructor
 * chains caching providers: the activity comes from the module, the view is built from that
 * activity, and the presenter from the activity and the same view. Nothing is created until inject
 * first calls get. After that, every later call returns the cached instances.
 */
package com.lorronia.permissionmanager.screens.detailbelow23.di;

import com.lorronia.permissionmanager.screens.detailbelow23.DetailBelow23Activity;
import com.lorronia.permissionmanager.screens.detailbelow23.DetailBelow23Injector;
import com.lorronia.permissionmanager.screens.detailbelow23.core.DetailBelow23Presenter;
import com.lorronia.permissionmanager.screens.detailbelow23.core.DetailScreenBelow23View;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import di.AppComponent;

import javax.inject.Provider;

/**
 * Wires the pre-API-23 detail screen: one view and one presenter per built component.
 */
public final class DetailBelow23Component {
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private DetailBelow23Module module;

    private AppComponent appComponent;

    private Builder() {
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public Builder module(DetailBelow23Module module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public DetailBelow23Component build() {
      // The module is checked first, so a builder given neither argument reports the module as
      // missing through an IllegalStateException.
      Preconditions.checkBuilderRequirement(module, DetailBelow23Module.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DetailBelow23Component(module);
    }
  }

  private final Provider<DetailScreenBelow23View> screenViewProvider;

  private final Provider<DetailBelow23Presenter> presenterProvider;

  private DetailBelow23Component(final DetailBelow23Module module) {
    // DoubleCheck keeps the first result, so the presenter gets the same view that inject hands
    // to the activity.
    final Provider<DetailBelow23Activity> activityProvider = DoubleCheck.provider(
        () -> Preconditions.checkNotNullFromProvides(module.getActivity()));
    // The presenter's lambda reads this field, so it is assigned before the presenter provider.
    this.screenViewProvider = DoubleCheck.provider(
        () -> Preconditions.checkNotNullFromProvides(module.provideScreenView(activityProvider.get())));
    this.presenterProvider = DoubleCheck.provider(
        () -> Preconditions.checkNotNullFromProvides(module.providePresenter(activityProvider.get(), screenViewProvider.get())));
  }

  /**
   * The fields are set on the argument, but the view and presenter are built from the activity
   * held by the module, so the two match only when the caller passes that same activity.
   */
  public void inject(DetailBelow23Activity activity) {
    // The view is resolved before the presenter, and the presenter's provider then reuses the
    // cached view. A second inject on this component hands out the same two objects again.
    DetailBelow23Injector.injectScreenView(activity, screenViewProvider.get());
    DetailBelow23Injector.injectPresenter(activity, presenterProvider.get());
  }
}
