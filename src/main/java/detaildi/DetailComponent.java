/*
 * Builds the detail screen lazily from the module and fills the activity with it. The module's
 * activity feeds two caching providers, one for a screen wrapper and one for a view. The presenter
 * is built from those two. Only the view and the presenter reach the activity; the screen wrapper
 * goes to the presenter alone. Each object is made at most once per component, on the first
 * inject.
 */
package detaildi;

import com.lorronia.permissionmanager.screens.detail.DetailActivity;
import com.lorronia.permissionmanager.screens.detail.DetailInjector;

import app.permission.detail.PermissionDetailView;
import app.permission.detail.PermissionPresenter;
import app.permission.detail.ScreenView;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import di.AppComponent;

import javax.inject.Provider;

/**
 * Wires the detail screen: one view, one screen wrapper and one presenter per built component.
 */
public final class DetailComponent {
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private DetailModule detailModule;

    private AppComponent appComponent;

    private Builder() {
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public Builder detailModule(DetailModule detailModule) {
      this.detailModule = Preconditions.checkNotNull(detailModule);
      return this;
    }

    public DetailComponent build() {
      Preconditions.checkBuilderRequirement(detailModule, DetailModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DetailComponent(detailModule);
    }
  }

  private final Provider<PermissionDetailView> viewProvider;

  private final Provider<PermissionPresenter> presenterProvider;

  private DetailComponent(final DetailModule module) {
    // DoubleCheck keeps the first result, so the presenter gets the same view that inject hands
    // to the activity.
    final Provider<DetailActivity> activityProvider = DoubleCheck.provider(
        () -> Preconditions.checkNotNullFromProvides(module.getActivity()));
    // A local provider: only the presenter's lambda captures it, so nothing outside the presenter
    // sees this wrapper.
    final Provider<ScreenView> screenViewProvider = DoubleCheck.provider(
        () -> Preconditions.checkNotNullFromProvides(module.provideScreenView(activityProvider.get())));
    this.viewProvider = DoubleCheck.provider(
        () -> Preconditions.checkNotNullFromProvides(module.provideView(activityProvider.get())));
    // The arguments resolve left to right, so the screen wrapper is built before the view. Both
    // come from the one cached activity.
    this.presenterProvider = DoubleCheck.provider(
        () -> Preconditions.checkNotNullFromProvides(module.providePresenter(screenViewProvider.get(), viewProvider.get())));
  }

  /**
   * The view is resolved before the presenter, so the presenter receives the instance the activity
   * gets as its binder. Repeated calls hand out the same pair.
   */
  public void inject(DetailActivity activity) {
    DetailInjector.injectBinder(activity, viewProvider.get());
    DetailInjector.injectPresenter(activity, presenterProvider.get());
  }
}
