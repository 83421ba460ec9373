/*
 * Keeps the PrivacyPolicyActivity passed at construction and creates the holder, view and
 * controller the privacy component asks for. Each provide method makes a new object per call, and
 * the DoubleCheck-wrapped providers in PrivacyComponent keep one of each.
 */
package privacy.di;

import io.reactivex.disposables.CompositeDisposable;

import com.lorronia.permissionmanager.screens.privacypolicy.PrivacyPolicyActivity;

import app.privacy.ActivityHolder;
import app.privacy.BackButtonController;
import app.privacy.PrivacyPolicyView;

public class PrivacyModule {
    PrivacyPolicyActivity activity;

    public PrivacyModule(PrivacyPolicyActivity activity) {
        this.activity = activity;
    }

    PrivacyPolicyActivity getActivity() {
        return activity;
    }

    /**
     * Each call creates a new CompositeDisposable, so controllers built here never share one.
     */
    BackButtonController providePresenter(ActivityHolder holder, PrivacyPolicyView view) {
        CompositeDisposable subscriptions = new CompositeDisposable();
        return new BackButtonController(holder, view, subscriptions);
    }

    /**
     * Uses the activity argument, not the field. Through HolderProvider the two are the same
     * object.
     */
    ActivityHolder provideHolder(PrivacyPolicyActivity activity) {
        return new ActivityHolder(activity);
    }

    PrivacyPolicyView provideView(PrivacyPolicyActivity activity) {
        return new PrivacyPolicyView(activity);
    }
}
