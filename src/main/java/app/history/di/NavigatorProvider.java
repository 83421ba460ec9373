/*
 * Builds a history navigator by asking the activity provider for the activity and passing it to
 * the module's navigator factory.
 */
package app.history.di;

import dagger.internal.Preconditions;
import com.lorronia.permissionmanager.screens.history.HistoryActivity;
import history.HistoryNavigator;

import javax.inject.Provider;

public final class NavigatorProvider implements Provider<HistoryNavigator> {
  private final HistoryModule module;

  private final Provider<HistoryActivity> activityProvider;

  public NavigatorProvider(HistoryModule module, Provider<HistoryActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public HistoryNavigator get() {
    // Each call reads the activity provider and asks the module for a new navigator; any caching
    // comes from the wrapper the component applies.
    return provideNavigator(module, activityProvider.get());
  }

  public static NavigatorProvider create(HistoryModule module,
      Provider<HistoryActivity> activityProvider) {
    return new NavigatorProvider(module, activityProvider);
  }

  public static HistoryNavigator provideNavigator(HistoryModule instance,
      HistoryActivity activity) {
    return Preconditions.checkNotNullFromProvides(instance.provideNavigator(activity));
  }
}
