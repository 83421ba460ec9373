package app.history.di;

import dagger.internal.Preconditions;
import com.lorronia.permissionmanager.screens.history.HistoryActivity;
import history.HistoryScreen;

import javax.inject.Provider;

public final class HelperProvider implements Provider<HistoryScreen> {
  private final HistoryModule module;

  private final Provider<HistoryActivity> activityProvider;

  public HelperProvider(HistoryModule module, Provider<HistoryActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public HistoryScreen get() {
    // Each call fetches the activity from its provider and has the module build a new screen from
    // it.
    return provideHelper(module, activityProvider.get());
  }

  public static HelperProvider create(HistoryModule module,
      Provider<HistoryActivity> activityProvider) {
    return new HelperProvider(module, activityProvider);
  }

  /**
   * Static entry point usable without a provider instance. The module's result passes
   * checkNotNullFromProvides.
   */
  public static HistoryScreen provideHelper(HistoryModule instance,
      HistoryActivity activity) {
    return Preconditions.checkNotNullFromProvides(instance.provideHelper(activity));
  }
}
