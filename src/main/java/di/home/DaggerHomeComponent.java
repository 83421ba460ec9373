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
      // Null is rejected here with NullPointerException rather than at build.
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public Builder homeModule(HomeModule homeModule) {
      this.homeModule = Preconditions.checkNotNull(homeModule);
      return this;
    }

    public HomeComponent build() {
      // Both modules are required; build throws IllegalStateException if either setter was never
      // called.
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

    private Provider<HomeNavigator> homeListenerProvider;

    private Provider<HomeView> viewModelProvider;

    private Provider<HomePresenter> controllerProvider;

    private void initialize(final HomeModule homeModule, final AppComponent appComponent) {
      // DoubleCheck makes each binding created once per component and shared, so the navigator and
      // the view get the same activity.
      this.activityProvider = DoubleCheck.provider(ActivityProvider.create(homeModule));
      this.homeListenerProvider = DoubleCheck.provider(PresenterProvider.create(homeModule, activityProvider));
      this.viewModelProvider = DoubleCheck.provider(ViewModelProvider.create(homeModule, activityProvider));
      // Must follow the navigator and view providers, which it captures.
      this.controllerProvider = DoubleCheck.provider(ControllerProvider.create(homeModule, homeListenerProvider, viewModelProvider));
    }

    @CanIgnoreReturnValue
    private HomeActivity injectHomeActivity(HomeActivity instance) {
      // The presenter is built from the same cached view instance that is injected here.
      HomeInjector.injectBinder(instance, viewModelProvider.get());
      HomeInjector.injectPresenter(instance, controllerProvider.get());
      return instance;
    }

    @Override
    public void inject(HomeActivity activity) {
      injectHomeActivity(activity);
    }
  }
}
