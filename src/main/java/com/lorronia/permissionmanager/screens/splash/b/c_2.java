package com.lorronia.permissionmanager.screens.splash.b;

import com.lorronia.permissionmanager.screens.splash.SplashActivity;
import com.lorronia.permissionmanager.screens.splash.SplashInjector;

import di.AppComponent;

import dagger.internal.Preconditions;

/**
 * Component of the splash screen, in the form of a generated Dagger component: b() is the builder,
 * whose a(..) takes the app component, c(..) the module and b() builds; a(activity) injects.
 */
public final class c_2 {
    private final e_2 module;

    private c_2(e_2 module) {
        this.module = module;
    }

    public static Builder b() {
        return new Builder();
    }

    public void a(SplashActivity activity) {
        SplashInjector.injectSplashView(activity, module.provideView());
        SplashInjector.injectPresenter(activity, module.providePresenter());
    }

    public static final class Builder {
        private AppComponent appComponent;
        private e_2 module;

        private Builder() {
        }

        public Builder a(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }

        public Builder c(e_2 module) {
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        public c_2 b() {
            Preconditions.checkBuilderRequirement(module, e_2.class);
            Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
            return new c_2(module);
        }
    }
}
