/*
 * Supplies the CalroTorActivity held by a CalroTorModule as a javax.inject Provider. Both get and
 * provideActivity read module.getActivity(), and a null activity makes checkNotNullFromProvides
 * throw NullPointerException instead of returning it.
 */
package calrotor.di;

import com.lorronia.permissionmanager.screens.keep.CalroTorActivity;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ActivityProvider implements Provider<CalroTorActivity> {
  private final CalroTorModule module;

  public ActivityProvider(CalroTorModule module) {
    this.module = module;
  }

  @Override
  public CalroTorActivity get() {
    return provideActivity(module);
  }

  public static ActivityProvider create(CalroTorModule module) {
    return new ActivityProvider(module);
  }

  public static CalroTorActivity provideActivity(CalroTorModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getActivity());
  }
}
