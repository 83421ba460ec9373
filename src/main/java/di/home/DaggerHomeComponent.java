/*
 * Builds the home screen's object graph and injects it into a HomeActivity. The Builder collects a
 * HomeModule and an AppComponent, and build checks that both were set. The component then wires
 * four providers from the module, each wrapped by DoubleCheck so it creates its object once and
 * returns that same instance afterwards. The activity feeds the navigator and the view, which in
 * turn feed the presenter. inject passes the view and the presenter to HomeInjector for the given
 * activity.
 */
package di.home;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.lorronia.permissionmanager.screens.home.HomeActivity;
import com.lorronia.permissionmanager.screens.home.HomeInjector;

import app.home.HomeNavigator;
import app.home.HomePresenter;
import app.home.HomeView;

import di.AppComponent;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

public final class DaggerHomeComponent {
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private HomeModule homeModule;

    private AppComponent appComponent;

    private Builder() {
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public Builder homeModule(HomeModule homeModule) {
      this.homeModule = Preconditions.checkNotNull(homeModule);
      return this;
    }

    public HomeComponent build() {
      // checkBuilderRequirement throws IllegalStateException when the matching setter was never
      // called, so build fails at once if either part is missing.
      Preconditions.checkBuilderRequirement(homeModule, HomeModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new HomeComponentImpl(homeModule, appComponent);
    }
  }

  private static final class HomeComponentImpl implements HomeComponent {
    private final HomeComponentImpl homeComponentImpl = this;

    private HomeComponentImpl(HomeModule homeModule, AppComponent appComponent) {
      initialize(homeModule, appComponent);
    }

    private Provider<HomeActivity> activityProvider;

    private Provider<HomeNavigator> navigatorProvider;

    private Provider<HomeView> viewProvider;

    private Provider<HomePresenter> presenterProvider;

    /**
     * Order matters: each provider is built after the providers it takes as arguments, since a
     * field still unset would be passed as null.
     */
    private void initialize(final HomeModule homeModule, final AppComponent appComponent) {
      this.activityProvider = DoubleCheck.provider(ActivityProvider.create(homeModule));
      this.navigatorProvider = DoubleCheck.provider(NavigatorProvider.create(homeModule, activityProvider));
      this.viewProvider = DoubleCheck.provider(ViewProvider.create(homeModule, activityProvider));
      this.presenterProvider = DoubleCheck.provider(PresenterProvider.create(homeModule, navigatorProvider, viewProvider));
    }

    @CanIgnoreReturnValue
    private HomeActivity injectHomeActivity(HomeActivity instance) {
      // The view comes from the same cached provider the presenter was built from, so the
      // activity's binder and the presenter's view are one object.
      HomeInjector.injectBinder(instance, viewProvider.get());
      HomeInjector.injectPresenter(instance, presenterProvider.get());
      return instance;
    }

    @Override
    public void inject(HomeActivity activity) {
      injectHomeActivity(activity);
    }
  }
}
