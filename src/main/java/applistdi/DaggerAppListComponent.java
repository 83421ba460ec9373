/*
 * Builds the app list page's objects from an AppListModule and hands the view and presenter to a
 * SystemAppFragment. Builder collects the module and an app component, and the constructor wraps
 * each module method in a lazy, cached provider. Nothing is made until inject runs; the presenter
 * provider then pulls the host and the same cached view.
 */
package applistdi;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import di.AppComponent;

import presenter.applist.AppListHost;
import presenter.applist.AppListPresenter;
import presenter.applist.AppListView;
import ui.sysapp.SystemAppFragment;
import ui.sysapp.SystemAppFragmentInjector;

import javax.inject.Provider;

/**
 * Wires one app list page. DoubleCheck makes each object once per component, so the fragment and
 * the presenter share one view.
 */
public final class DaggerAppListComponent {
    private Provider<AppListHost> hostProvider;
    private Provider<AppListView> viewProvider;
    private Provider<AppListPresenter> presenterProvider;

    private DaggerAppListComponent(AppListModule module) {
        this.hostProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.provideHost()));
        this.viewProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.provideView()));
        // This lambda reads hostProvider and viewProvider only when it first runs, and both fields
        // are assigned above before any get can happen.
        this.presenterProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.providePresenter(hostProvider.get(), viewProvider.get())));
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The view is injected before the presenter; asking for the presenter then reuses that cached
     * view instead of building another.
     */
    public void inject(SystemAppFragment fragment) {
        SystemAppFragmentInjector.injectView(fragment, viewProvider.get());
        SystemAppFragmentInjector.injectPresenter(fragment, presenterProvider.get());
    }

    public static final class Builder {
        private AppListModule module;
        private AppComponent dependencies;

        private Builder() {
        }

        public Builder appComponent(AppComponent appComponent) {
            // A null app component throws NullPointerException here at once rather than at build.
            this.dependencies = Preconditions.checkNotNull(appComponent);
            return this;
        }

        public Builder appListModule(AppListModule module) {
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        /**
         * Throws IllegalStateException if appListModule or appComponent was never called.
         */
        public DaggerAppListComponent build() {
            Preconditions.checkBuilderRequirement(module, AppListModule.class);
            Preconditions.checkBuilderRequirement(dependencies, AppComponent.class);
            return new DaggerAppListComponent(module);
        }
    }
}
