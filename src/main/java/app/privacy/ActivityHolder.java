/*
 * Keeps a PrivacyPolicyActivity reference so other objects, such as BackButtonController, can
 * reach it later.
 */
package app.privacy;

import com.lorronia.permissionmanager.screens.privacypolicy.PrivacyPolicyActivity;

public class ActivityHolder {
    private PrivacyPolicyActivity activity;

    public ActivityHolder(PrivacyPolicyActivity activity) {
        this.activity = activity;
    }

    public PrivacyPolicyActivity getActivity() {
        return activity;
    }
}
