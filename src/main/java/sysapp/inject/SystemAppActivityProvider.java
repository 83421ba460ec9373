/*
 * Supplies the activity stored in the module and adds only a null check: provideActivity throws
 * when the module holds null instead of returning it. The holder and view providers take their
 * activity from here.
 */
package sysapp.inject;

import com.lorronia.permissionmanager.screens.sysApp.SystemAppActivity;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SystemAppActivityProvider implements Provider<SystemAppActivity> {
  private final SystemAppModule module;

  public SystemAppActivityProvider(SystemAppModule module) {
    this.module = module;
  }

  @Override
  public SystemAppActivity get() {
    return provideActivity(module);
  }

  public static SystemAppActivityProvider create(SystemAppModule module) {
    return new SystemAppActivityProvider(module);
  }

  public static SystemAppActivity provideActivity(SystemAppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getActivity());
  }
}
