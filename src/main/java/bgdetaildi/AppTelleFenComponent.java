/*
 * Builds the one-app usage screen's navigator, view and presenter from an AppTelleFenModule and
 * injects the view and presenter into an AppTelleFenActivity. initialize wraps each module method
 * in a DoubleCheck provider, so each object is made once, on first get, and later gets return that
 * instance. The activity provider feeds the navigator and the view, and the presenter provider
 * pulls both of those.
 */
package bgdetaildi;

import com.lorronia.permissionmanager.screens.appbgdetail.AppTelleFenActivity;
import com.lorronia.permissionmanager.screens.appbgdetail.AppTelleFenMembersInjector;

import app.tellefen.AppDataPresenter;
import app.tellefen.AppTelleFenNavigator;
import app.tellefen.AppTelleFenView;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wires the one-app usage screen: one navigator, one view and one presenter per component, sharing
 * one activity.
 */
public final class AppTelleFenComponent {

    private Provider<AppTelleFenActivity> activityProvider;

    private Provider<AppTelleFenNavigator> navigatorProvider;

    private Provider<AppTelleFenView> viewProvider;

    private Provider<AppDataPresenter> presenterProvider;

    private AppTelleFenComponent(AppTelleFenModule module) {
        initialize(module);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private AppTelleFenModule module;

        private Builder() {
        }

        public Builder module(AppTelleFenModule module) {
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        /**
         * Throws IllegalStateException when module was never called.
         */
        public AppTelleFenComponent build() {
            Preconditions.checkBuilderRequirement(module, AppTelleFenModule.class);
            return new AppTelleFenComponent(module);
        }
    }

    private void initialize(final AppTelleFenModule module) {
        // Only this result is null-checked; a null activity throws NullPointerException on first
        // use.
        this.activityProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.getActivity()));
        this.navigatorProvider = DoubleCheck.provider(() -> module.provideNavigator(activityProvider.get()));
        this.viewProvider = DoubleCheck.provider(() -> module.provideView(activityProvider.get()));
        // Nothing is built until inject first calls get; the presenter then receives the same view
        // that inject hands the activity.
        this.presenterProvider = DoubleCheck.provider(() -> module.providePresenter(navigatorProvider.get(), viewProvider.get()));
    }

    public void inject(AppTelleFenActivity activity) {
        AppTelleFenMembersInjector.injectViewProvider(activity, viewProvider.get());
        AppTelleFenMembersInjector.injectPresenter(activity, presenterProvider.get());
    }
}
