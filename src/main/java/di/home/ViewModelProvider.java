package di.home;

import com.lorronia.permissionmanager.screens.home.HomeActivity;

import app.home.HomeView;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class ViewModelProvider implements Provider<HomeView> {
  private final HomeModule module;

  private final Provider<HomeActivity> activityProvider;

  public ViewModelProvider(HomeModule module, Provider<HomeActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public HomeView get() {
    // Without caching upstream, each call builds a new view.
    return provideViewModel(module, activityProvider.get());
  }

  public static ViewModelProvider create(HomeModule module,
      Provider<HomeActivity> activityProvider) {
    return new ViewModelProvider(module, activityProvider);
  }

  public static HomeView provideViewModel(HomeModule instance, HomeActivity activity) {
    // A null from the module's provideViewModel throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideViewModel(activity));
  }
}
