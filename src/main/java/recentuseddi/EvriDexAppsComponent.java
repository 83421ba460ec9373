/*
 * Builds and caches the recent apps screen's objects from one EvriDexAppsModule and injects them
 * into its activity. The Builder takes the module, and the private constructor wraps each module
 * method in a lazy, caching provider. Nothing is built until inject first calls get. Then the
 * activity comes from the module, the holder and view come from that activity, and the presenter
 * is made from the cached holder and view.
 */
package recentuseddi;

import com.lorronia.permissionmanager.screens.evridex.EvriDexAppsNotificationActivity;
import com.lorronia.permissionmanager.screens.evridex.EvriDexAppsNotificationActivityInjector;

import app.evridex.ActivityHolder;
import app.evridex.RecentAppsLoader;
import app.evridex.RecentAppsView;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wires the recent apps screen. DoubleCheck makes each object once per component, so the
 * activity and the loader share one view.
 */
public final class EvriDexAppsComponent {
    private Provider<EvriDexAppsNotificationActivity> activityProvider;
    private Provider<ActivityHolder> holderProvider;
    private Provider<RecentAppsView> viewProvider;
    private Provider<RecentAppsLoader> presenterProvider;

    private EvriDexAppsComponent(EvriDexAppsModule module) {
        // A null from any module method makes checkNotNullFromProvides throw a
        // NullPointerException when that provider is first read, not when build runs.
        this.activityProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.getActivity()));
        this.holderProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.provideHolder(activityProvider.get())));
        this.viewProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.provideView(activityProvider.get())));
        this.presenterProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.providePresenter(holderProvider.get(), viewProvider.get())));
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Getting the view first builds the activity and the view, and the presenter then reuses them.
     * A second inject on this component hands out the same objects again.
     */
    public void inject(EvriDexAppsNotificationActivity activity) {
        EvriDexAppsNotificationActivityInjector.injectViewBinder(activity, viewProvider.get());
        EvriDexAppsNotificationActivityInjector.injectPresenter(activity, presenterProvider.get());
    }

    public static final class Builder {
        private EvriDexAppsModule module;

        private Builder() {
        }

        public Builder module(EvriDexAppsModule module) {
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        public EvriDexAppsComponent build() {
            // Throws IllegalStateException when module was never called.
            Preconditions.checkBuilderRequirement(module, EvriDexAppsModule.class);
            return new EvriDexAppsComponent(module);
        }
    }
}
