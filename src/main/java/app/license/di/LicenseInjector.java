package app.license.di;

import com.lorronia.permissionmanager.screens.license.LicenseActivity;

/**
 * Component interface for the License Activity.
 */
public interface LicenseInjector {
  /**
   * Injects dependencies into the given LicenseActivity.
   *
   * @param activity The LicenseActivity instance to inject.
   */
  void inject(LicenseActivity activity);
}
