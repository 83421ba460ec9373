/*
 * Builds and caches the special permission screen's view and presenter from one
 * SpecialPermissionModule and injects both into SpecialPermissionActivity. The Builder needs both
 * a module and an AppComponent before build succeeds, while the providers are built from the
 * module alone. The activity, view and presenter are first made when inject reads them, and the
 * presenter receives the same cached activity and view.
 */
package specialpermissiondi;

import com.lorronia.permissionmanager.screens.specialpermission.SpecialPermissionActivity;
import com.lorronia.permissionmanager.screens.specialpermission.SpecialPermissionActivityInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import di.AppComponent;

import specialpermission.SpecialPermissionPresenter;
import specialpermission.SpecialPermissionView;

import javax.inject.Provider;

/**
 * Wires the special permission screen. DoubleCheck makes each object once per component, so the
 * activity and the presenter share one view.
 */
public final class SpecialPermissionComponent {
    private Provider<SpecialPermissionActivity> activityProvider;
    private Provider<SpecialPermissionView> viewProvider;
    private Provider<SpecialPermissionPresenter> presenterProvider;

    private SpecialPermissionComponent(SpecialPermissionModule module) {
        // A null from any module method makes checkNotNullFromProvides throw a
        // NullPointerException at that provider's first read.
        this.activityProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.getActivity()));
        this.viewProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.provideView(activityProvider.get())));
        this.presenterProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.providePresenter(activityProvider.get(), viewProvider.get())));
    }

    public static Builder builder() {
        return new Builder();
    }

    public void inject(SpecialPermissionActivity activity) {
        // The view is read first, so it is created, and its layout inflated, before the presenter.
        SpecialPermissionActivityInjector.injectViewBinder(activity, viewProvider.get());
        SpecialPermissionActivityInjector.injectPresenter(activity, presenterProvider.get());
    }

    public static final class Builder {
        private SpecialPermissionModule module;
        private AppComponent dependencies;

        private Builder() {
        }

        public Builder appComponent(AppComponent appComponent) {
            this.dependencies = Preconditions.checkNotNull(appComponent);
            return this;
        }

        public Builder module(SpecialPermissionModule module) {
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        /**
         * Missing either the module or the AppComponent makes build throw IllegalStateException
         * naming that class.
         */
        public SpecialPermissionComponent build() {
            Preconditions.checkBuilderRequirement(module, SpecialPermissionModule.class);
            Preconditions.checkBuilderRequirement(dependencies, AppComponent.class);
            return new SpecialPermissionComponent(module);
        }
    }
}
