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

    public static PrivacyComponentBuilder builder() {
        return new PrivacyComponentBuilder();
    }

    /**
     * Each setter returns the builder for chaining. Calling a setter again replaces the earlier
     * value.
     */
    public static final class PrivacyComponentBuilder {
        private PrivacyModule activityModule;
        private AppComponent dependencies;

        private PrivacyComponentBuilder() {
        }

        public PrivacyComponentBuilder module(
            PrivacyModule activityModule) {
            this.activityModule = Preconditions.checkNotNull(activityModule);
            return this;
        }

        public PrivacyComponentBuilder appComponent(
            AppComponent dependencies) {
            this.dependencies = Preconditions.checkNotNull(dependencies);
            return this;
        }

        /**
         * Passes both fields with their classes to Preconditions.checkBuilderRequirement before
         * constructing, so call both setters first.
         */
        public ActivityInjector build() {
            Preconditions.checkBuilderRequirement(activityModule, PrivacyModule.class);
            Preconditions.checkBuilderRequirement(dependencies, AppComponent.class);
            return new PrivacyComponentImpl(activityModule, dependencies);
        }
    }

    /**
     * Its four providers are created once, in initialize. PrivacyPolicyActivity is the only
     * injection target.
     */
    private static final class PrivacyComponentImpl implements ActivityInjector {
        private final PrivacyComponentImpl self = this;

        private Provider<PrivacyPolicyActivity> activityProvider;

        private Provider<ActivityHolder> modelProvider;

        private Provider<PrivacyPolicyView> managerProvider;

        private Provider<BackButtonController> presenterProvider;

        private PrivacyComponentImpl(PrivacyModule activityModule,
                                     AppComponent dependencies) {

            initialize(activityModule, dependencies);
        }

        /**
         * The order matters, because each create call reads fields assigned above it. Moving a
         * line earlier would hand a null provider downstream. The activity comes first, then model
         * and manager, and presenter comes last.
         */
        private void initialize(final PrivacyModule activityModule,
                                final AppComponent dependencies) {

            this.activityProvider = DoubleCheck.provider(ActivityProvider.create(activityModule));


            this.modelProvider = DoubleCheck.provider(ModelProvider.create(activityModule, activityProvider));


            this.managerProvider = DoubleCheck.provider(ManagerProvider.create(activityModule, activityProvider));


            this.presenterProvider = DoubleCheck.provider(PresenterProvider.create(activityModule, modelProvider, managerProvider));
        }

        /**
         * Returns the same instance it was given, so callers may ignore the result.
         */
        @CanIgnoreReturnValue
        private PrivacyPolicyActivity injectActivity(PrivacyPolicyActivity instance) {

            // Sets the view binder before the presenter. Each value comes from a get call on the
            // stored providers.
            PrivacyPolicyActivityInjector.injectViewBinder(instance, managerProvider.get());
            PrivacyPolicyActivityInjector.injectPresenter(instance, presenterProvider.get());
            return instance;
        }

        @Override
        public void inject(PrivacyPolicyActivity activity) {
            injectActivity(activity);
        }
    }
}
