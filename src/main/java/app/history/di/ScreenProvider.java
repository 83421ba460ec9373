/*
 * Builds a history screen from the activity supplied by its provider, through the module's screen
 * factory, in the same shape as the navigator provider.
 */
package app.history.di;

import dagger.internal.Preconditions;
import com.lorronia.permissionmanager.screens.history.HistoryActivity;
import history.HistoryScreen;

import javax.inject.Provider;

public final class ScreenProvider implements Provider<HistoryScreen> {
  private final HistoryModule module;

  private final Provider<HistoryActivity> activityProvider;

  public ScreenProvider(HistoryModule module, Provider<HistoryActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public HistoryScreen get() {
    return provideScreen(module, activityProvider.get());
  }

  public static ScreenProvider create(HistoryModule module,
      Provider<HistoryActivity> activityProvider) {
    return new ScreenProvider(module, activityProvider);
  }

  public static HistoryScreen provideScreen(HistoryModule instance,
      HistoryActivity activity) {
    // Null results from the module are rejected by checkNotNullFromProvides, so the screen handed
    // to injection is never null.
    return Preconditions.checkNotNullFromProvides(instance.provideScreen(activity));
  }
}
