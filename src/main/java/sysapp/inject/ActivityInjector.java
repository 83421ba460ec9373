/*
 * Contract the component fulfils by filling a SystemAppActivity's injected fields.
 */
package sysapp.inject;

import com.lorronia.permissionmanager.screens.sysApp.SystemAppActivity;

public interface ActivityInjector {
  void inject(SystemAppActivity activity);
}
