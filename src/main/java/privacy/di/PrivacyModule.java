package privacy.di;

import io.reactivex.disposables.CompositeDisposable;

import com.lorronia.permissionmanager.screens.privacypolicy.PrivacyPolicyActivity;

import app.privacy.ActivityHolder;
import app.privacy.BackButtonController;
import app.privacy.PrivacyPolicyView;

public class PrivacyModule {
    /**
     * Package-private. ActivityProvider reads it through getActivity.
     */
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
    BackButtonController providePresenter(ActivityHolder model, PrivacyPolicyView manager) {
        CompositeDisposable databaseManager = new CompositeDisposable();
        return new BackButtonController(model, manager, databaseManager);
    }

    ActivityHolder provideModel(PrivacyPolicyActivity activity) {
        return new ActivityHolder(activity);
    }

    /**
     * Builds a new view for the given activity on every call.
     */
    PrivacyPolicyView provideManager(PrivacyPolicyActivity activity) {
        return new PrivacyPolicyView(activity);
    }
}
