/*
 * Builds the permission dashboard's view and presenter from a BgAppServiceModule and injects them
 * into its activity. The constructor only calls initialize, which wraps each module method in a
 * DoubleCheck provider, so each object is made once, on first get. Only the activity result is
 * null-checked; the view and presenter come from constructors in the module.
 */
package bgappdi;

import com.lorronia.permissionmanager.screens.bgapp.BgAppServiceActivity;
import com.lorronia.permissionmanager.screens.bgapp.BgAppServiceMembersInjector;

import bgapp.BgAppServicePresenter;
import bgapp.BgAppServiceView;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wires the permission dashboard: one view and one presenter per component, sharing one activity.
 */
public final class BgAppServiceComponent {

    private Provider<BgAppServiceActivity> activityProvider;

    private Provider<BgAppServiceView> viewProvider;

    private Provider<BgAppServicePresenter> presenterProvider;

    private BgAppServiceComponent(BgAppServiceModule module) {
        initialize(module);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private BgAppServiceModule module;

        private Builder() {
        }

        public Builder module(BgAppServiceModule module) {
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        /**
         * Throws IllegalStateException if module was never called.
         */
        public BgAppServiceComponent build() {
            Preconditions.checkBuilderRequirement(module, BgAppServiceModule.class);
            return new BgAppServiceComponent(module);
        }
    }

    private void initialize(final BgAppServiceModule module) {
        this.activityProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.getActivity()));
        this.viewProvider = DoubleCheck.provider(() -> module.provideView(activityProvider.get()));
        // The presenter provider asks for the activity and the view, getting the same cached
        // instances the view provider and inject use.
        this.presenterProvider = DoubleCheck.provider(() -> module.providePresenter(activityProvider.get(), viewProvider.get()));
    }

    public void inject(BgAppServiceActivity activity) {
        BgAppServiceMembersInjector.injectViewProvider(activity, viewProvider.get());
        BgAppServiceMembersInjector.injectPresenter(activity, presenterProvider.get());
    }
}
