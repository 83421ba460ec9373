/*
 * Contract for injecting a PrivacyPolicyActivity. PrivacyComponent's builder returns an
 * implementation of it.
 */
package privacy.di;

import com.lorronia.permissionmanager.screens.privacypolicy.PrivacyPolicyActivity;

public interface ActivityInjector {
  void inject(PrivacyPolicyActivity activity);
}
