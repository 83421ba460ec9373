/*
 * Builds the app permission screen's objects from an AppPermissionModule and injects its view and
 * controller into an AppPermissionActivity. Each provider is a DoubleCheck around a module method
 * whose result is null-checked, so every object is made once, on first get, and a null result
 * throws NullPointerException. The activity provider feeds both the bridge and the view, and the
 * controller provider pulls the cached bridge and view.
 */
package apppermissiondi;

import com.lorronia.permissionmanager.screens.apppermission.AppPermissionActivity;
import com.lorronia.permissionmanager.screens.apppermission.AppPermissionMembersInjector;

import app.permission.screen.AppPermissionBridge;
import app.permission.screen.AppPermissionController;
import app.permission.screen.AppPermissionView;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wires the app permission screen. DoubleCheck makes each object once per component, so the
 * activity and the controller share one view.
 */
public final class AppPermissionComponent {
    private Provider<AppPermissionActivity> activityProvider;
    private Provider<AppPermissionBridge> bridgeProvider;
    private Provider<AppPermissionView> viewProvider;
    private Provider<AppPermissionController> presenterProvider;

    private AppPermissionComponent(AppPermissionModule module) {
        this.activityProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.getActivity()));
        this.bridgeProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.provideBridge(activityProvider.get())));
        this.viewProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.provideView(activityProvider.get())));
        // Getting the controller first still works: it triggers the bridge and view providers,
        // which in turn fetch the one cached activity.
        this.presenterProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.providePresenter(bridgeProvider.get(), viewProvider.get())));
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The activity's view and the controller's view are the same object because viewProvider
     * caches its first result.
     */
    public void inject(AppPermissionActivity activity) {
        AppPermissionMembersInjector.injectViewProvider(activity, viewProvider.get());
        AppPermissionMembersInjector.injectPresenter(activity, presenterProvider.get());
    }

    public static final class Builder {
        private AppPermissionModule module;

        private Builder() {
        }

        public Builder module(AppPermissionModule module) {
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        /**
         * Throws IllegalStateException if module was never called.
         */
        public AppPermissionComponent build() {
            Preconditions.checkBuilderRequirement(module, AppPermissionModule.class);
            return new AppPermissionComponent(module);
        }
    }
}
