/*
 * Builds the app listing screen's view and presenter from an AppListingModule and injects them
 * into an AppListingActivity. The Builder needs both a module and an app component before build
 * succeeds, and the constructor wires everything from the module. Each provider is a DoubleCheck
 * around a null-checked module method, so every object is made once, on first get, and a null
 * result throws NullPointerException.
 */
package com.lorronia.permissionmanager.screens.applisting.di;

import com.lorronia.permissionmanager.screens.applisting.AppListingActivity;
import com.lorronia.permissionmanager.screens.applisting.AppListingActivityInjector;
import com.lorronia.permissionmanager.screens.applisting.core.AppListingPresenter;
import com.lorronia.permissionmanager.screens.applisting.core.AppListingScreenView;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import di.AppComponent;

import javax.inject.Provider;

/**
 * Wires the app listing screen. DoubleCheck makes each object once per component, so the activity
 * and the presenter share one view.
 */
public final class AppListingComponent {
    private Provider<AppListingActivity> activityProvider;
    private Provider<AppListingScreenView> viewProvider;
    private Provider<AppListingPresenter> presenterProvider;

    private AppListingComponent(AppListingModule module) {
        this.activityProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.getActivity()));
        this.viewProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.provideView(activityProvider.get())));
        // The presenter receives the cached activity and view, so the view it drives is the one
        // inject gives the activity.
        this.presenterProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.providePresenter(activityProvider.get(), viewProvider.get())));
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The view is injected first; fetching the presenter then reuses that view instead of building
     * one.
     */
    public void inject(AppListingActivity activity) {
        AppListingActivityInjector.injectScreenView(activity, viewProvider.get());
        AppListingActivityInjector.injectPresenter(activity, presenterProvider.get());
    }

    public static final class Builder {
        private AppListingModule module;
        private AppComponent dependencies;

        private Builder() {
        }

        public Builder appComponent(AppComponent appComponent) {
            // A null app component throws NullPointerException here at once rather than at build.
            this.dependencies = Preconditions.checkNotNull(appComponent);
            return this;
        }

        public Builder appListingModule(AppListingModule module) {
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        /**
         * Throws IllegalStateException if appListingModule or appComponent was never called.
         */
        public AppListingComponent build() {
            Preconditions.checkBuilderRequirement(module, AppListingModule.class);
            Preconditions.checkBuilderRequirement(dependencies, AppComponent.class);
            return new AppListingComponent(module);
        }
    }
}
