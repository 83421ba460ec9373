/*
 * Builds and caches the settings screen's view and presenter from one SettingsModule and injects
 * both into SettingsActivity. Builder.module must be called before build, and the constructor
 * wraps each module method in a lazy provider. inject's first reads create the activity, then the
 * view, then the presenter from the cached activity and view.
 */
package settingsdi;

import com.lorronia.permissionmanager.screens.settings.SettingsActivity;
import com.lorronia.permissionmanager.screens.settings.SettingsActivityInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import settings.SettingsPresenter;
import settings.SettingsView;

import javax.inject.Provider;

/**
 * Wires the settings screen. DoubleCheck makes each object once per component, so the activity
 * and the presenter share one view.
 */
public final class SettingsComponent {
    private Provider<SettingsActivity> activityProvider;
    private Provider<SettingsView> viewProvider;
    private Provider<SettingsPresenter> presenterProvider;

    private SettingsComponent(SettingsModule module) {
        // checkNotNullFromProvides throws a NullPointerException on the first read if the module
        // returns null, as with a module made with a null activity.
        this.activityProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.getActivity()));
        this.viewProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.provideView(activityProvider.get())));
        this.presenterProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.providePresenter(activityProvider.get(), viewProvider.get())));
    }

    public static Builder builder() {
        return new Builder();
    }

    public void inject(SettingsActivity activity) {
        SettingsActivityInjector.injectViewBinder(activity, viewProvider.get());
        SettingsActivityInjector.injectPresenter(activity, presenterProvider.get());
    }

    public static final class Builder {
        private SettingsModule module;

        private Builder() {
        }

        public Builder module(SettingsModule module) {
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        public SettingsComponent build() {
            // Throws IllegalStateException when module was never set.
            Preconditions.checkBuilderRequirement(module, SettingsModule.class);
            return new SettingsComponent(module);
        }
    }
}
