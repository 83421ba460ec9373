/*
 * Assembles the privacy-policy screen's dependency graph. The builder collects a PrivacyModule and
 * an AppComponent, and build returns an ActivityInjector whose inject puts a PrivacyPolicyView and
 * a BackButtonController into the activity. All four providers are wrapped in DoubleCheck, so one
 * component hands out the same activity, holder, view and controller on every request. Each
 * component needs its own module, since the module holds one activity.
 */
package privacy.di;

import dagger.internal.Preconditions;

import dagger.internal.DoubleCheck;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.lorronia.permissionmanager.screens.privacypolicy.PrivacyPolicyActivity;
import com.lorronia.permissionmanager.screens.privacypolicy.PrivacyPolicyActivityInjector;

import di.AppComponent;
import app.privacy.ActivityHolder;
import app.privacy.BackButtonController;
import app.privacy.PrivacyPolicyView;

import javax.inject.Provider;

public final class PrivacyComponent {

    /**
     * Returns a new builder on each call, so builders never share state.
     */
    public static PrivacyComponentBuilder builder() {
        return new PrivacyComponentBuilder();
    }

    public static final class PrivacyComponentBuilder {
        private PrivacyModule module;
        private AppComponent dependencies;

        private PrivacyComponentBuilder() {
        }

        public PrivacyComponentBuilder module(
            PrivacyModule module) {
            // checkNotNull rejects a null module here, at the setter, not later at build.
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        public PrivacyComponentBuilder appComponent(
            AppComponent dependencies) {
            // A null AppComponent is rejected here in the same way.
            this.dependencies = Preconditions.checkNotNull(dependencies);
            return this;
        }

        /**
         * Passes both fields with their classes to Preconditions.checkBuilderRequirement before
         * constructing, so call both setters first.
         */
        public ActivityInjector build() {
            Preconditions.checkBuilderRequirement(module, PrivacyModule.class);
            Preconditions.checkBuilderRequirement(dependencies, AppComponent.class);
            return new PrivacyComponentImpl(module, dependencies);
        }
    }

    private static final class PrivacyComponentImpl implements ActivityInjector {
        private final PrivacyComponentImpl self = this;

        /**
         * Assigned only in initialize. The holder and view providers both read this one memoised
         * activity provider.
         */
        private Provider<PrivacyPolicyActivity> activityProvider;

        private Provider<ActivityHolder> holderProvider;

        private Provider<PrivacyPolicyView> viewProvider;

        private Provider<BackButtonController> presenterProvider;

        private PrivacyComponentImpl(PrivacyModule module,
                                     AppComponent dependencies) {

            initialize(module, dependencies);
        }

        /**
         * The order matters, because each create call reads fields assigned above it. Moving a
         * line earlier would hand a null provider downstream. The activity comes first, then holder
         * and view, and presenter comes last.
         */
        private void initialize(final PrivacyModule module,
                                final AppComponent dependencies) {

            this.activityProvider = DoubleCheck.provider(ActivityProvider.create(module));


            this.holderProvider = DoubleCheck.provider(HolderProvider.create(module, activityProvider));


            // The view gets the same activityProvider as the holder, so both wrap the same
            // activity instance.
            this.viewProvider = DoubleCheck.provider(ViewProvider.create(module, activityProvider));


            this.presenterProvider = DoubleCheck.provider(PresenterProvider.create(module, holderProvider, viewProvider));
        }

        @CanIgnoreReturnValue
        private PrivacyPolicyActivity injectActivity(PrivacyPolicyActivity instance) {

            // The view is injected first. Fetching the presenter then reuses the memoised view, so
            // the activity and its controller work with one view object.
            PrivacyPolicyActivityInjector.injectViewBinder(instance, viewProvider.get());
            PrivacyPolicyActivityInjector.injectPresenter(instance, presenterProvider.get());
            return instance;
        }

        @Override
        public void inject(PrivacyPolicyActivity activity) {
            // The returned instance is dropped, which @CanIgnoreReturnValue permits.
            injectActivity(activity);
        }
    }
}
