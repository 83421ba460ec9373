/*
 * Builds the group app listing screen lazily from one module. The builder requires a module and an
 * app component. The constructor chains caching providers: activity first, then a holder and a
 * view from it, then the presenter from the holder and view. inject passes the view and presenter
 * to the activity. Each object is made at most once for the life of the component.
 */
package grouplistingdi;

import com.lorronia.permissionmanager.screens.groupapplisting.GroupAppListingActivity;
import com.lorronia.permissionmanager.screens.groupapplisting.GroupAppListingInjector;

import app.grouplisting.GroupActivityHolder;
import app.grouplisting.GroupAppListingView;
import app.grouplisting.GroupChangesPresenter;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import di.AppComponent;

import javax.inject.Provider;

/**
 * Wires the group app listing screen. DoubleCheck makes each object once per component, so the
 * activity and the presenter share one view.
 */
public final class GroupAppListingComponent {
    /**
     * These fields are assigned only in the constructor. The later providers' lambdas read the
     * earlier ones at get time.
     */
    private Provider<GroupAppListingActivity> activityProvider;
    private Provider<GroupActivityHolder> holderProvider;
    private Provider<GroupAppListingView> viewProvider;
    private Provider<GroupChangesPresenter> presenterProvider;

    private GroupAppListingComponent(GroupAppListingModule module) {
        this.activityProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.getActivity()));
        this.holderProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.provideHolder(activityProvider.get())));
        this.viewProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.provideView(activityProvider.get())));
        // The holder resolves before the view, from left-to-right argument order. Each is cached,
        // so a later inject reuses them.
        this.presenterProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.providePresenter(holderProvider.get(), viewProvider.get())));
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Fills the argument, while the objects are built from the module's activity. The view is
     * resolved first, and the presenter then gets that cached view.
     */
    public void inject(GroupAppListingActivity activity) {
        GroupAppListingInjector.injectBinder(activity, viewProvider.get());
        GroupAppListingInjector.injectPresenter(activity, presenterProvider.get());
    }

    public static final class Builder {
        private GroupAppListingModule module;
        private AppComponent dependencies;

        private Builder() {
        }

        public Builder appComponent(AppComponent appComponent) {
            this.dependencies = Preconditions.checkNotNull(appComponent);
            return this;
        }

        public Builder groupAppListingModule(GroupAppListingModule module) {
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        /**
         * Either argument missing ends in IllegalStateException, with the module checked before
         * the app component.
         */
        public GroupAppListingComponent build() {
            Preconditions.checkBuilderRequirement(module, GroupAppListingModule.class);
            Preconditions.checkBuilderRequirement(dependencies, AppComponent.class);
            return new GroupAppListingComponent(module);
        }
    }
}
