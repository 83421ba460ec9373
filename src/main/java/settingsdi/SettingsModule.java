/*
 * Keeps the SettingsActivity it was given and builds the screen's view and presenter from it, one
 * new object per call. Reuse is the job of SettingsComponent.
 */
package settingsdi;

import io.reactivex.disposables.CompositeDisposable;

import com.lorronia.permissionmanager.screens.settings.SettingsActivity;

import settings.SettingsPresenter;
import settings.SettingsView;

/**
 * Supplies the settings screen's objects, all built from the activity it holds.
 */
public class SettingsModule {
    SettingsActivity activity;

    public SettingsModule(SettingsActivity activity) {
        this.activity = activity;
    }

    SettingsActivity getActivity() {
        return activity;
    }

    SettingsView provideView(SettingsActivity activity) {
        return new SettingsView(activity);
    }

    SettingsPresenter providePresenter(SettingsActivity activity, SettingsView view) {
        // The presenter gets its own CompositeDisposable, which its onDestroy disposes.
        return new SettingsPresenter(activity, view, new CompositeDisposable());
    }
}
