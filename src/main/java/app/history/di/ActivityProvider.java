/*
 * Supplies the history activity held by a HistoryModule as an injection provider.
 */
package app.history.di;

import dagger.internal.Preconditions;
import com.lorronia.permissionmanager.screens.history.HistoryActivity;

import javax.inject.Provider;

public final class ActivityProvider implements Provider<HistoryActivity> {
  private final HistoryModule module;

  public ActivityProvider(HistoryModule module) {
    this.module = module;
  }

  @Override
  public HistoryActivity get() {
    return provideActivity(module);
  }

  public static ActivityProvider create(HistoryModule module) {
    return new ActivityProvider(module);
  }

  public static HistoryActivity provideActivity(HistoryModule instance) {
    // checkNotNullFromProvides makes a null activity fail at lookup with an error naming the
    // provides method, instead of being injected as null.
    return Preconditions.checkNotNullFromProvides(instance.getActivity());
  }
}
