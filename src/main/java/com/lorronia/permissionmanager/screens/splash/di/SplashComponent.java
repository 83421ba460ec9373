/*
 * Builds the splash screen's view and presenter from the module. The builder checks that both
 * module and app component were given, then keeps only the module. There is no caching, so each
 * call to inject asks the module for fresh objects.
 */
package com.lorronia.permissionmanager.screens.splash.di;

import com.lorronia.permissionmanager.screens.splash.SplashActivity;
import com.lorronia.permissionmanager.screens.splash.SplashInjector;

import di.AppComponent;

import dagger.internal.Preconditions;

/**
 * Component of the splash screen, in the form of a generated Dagger component: inject(activity)
 * fills the activity's view and presenter from the module.
 */
public final class SplashComponent {
    private final SplashModule module;

    private SplashComponent(SplashModule module) {
        this.module = module;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each call inflates a new SplashView and creates a new SplashPresenter, in that order. A
     * repeated inject replaces the activity's earlier pair.
     */
    public void inject(SplashActivity activity) {
        SplashInjector.injectSplashView(activity, module.provideView());
        SplashInjector.injectPresenter(activity, module.providePresenter());
    }

    public static final class Builder {
        private AppComponent appComponent;
        private SplashModule module;

        private Builder() {
        }

        public Builder appComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }

        public Builder splashModule(SplashModule module) {
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        /**
         * An unset module or app component ends in IllegalStateException, with the module checked
         * first.
         */
        public SplashComponent build() {
            Preconditions.checkBuilderRequirement(module, SplashModule.class);
            Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
            return new SplashComponent(module);
        }
    }
}
