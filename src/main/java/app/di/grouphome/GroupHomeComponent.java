/*
 * Wires the group-home screen's objects together and fills them into the activity. A Builder
 * collects the module and the app component, and build() checks that both were given. The
 * resulting injector creates caching providers in dependency order: the activity first, then the
 * view and the context built from it, then the presenter built from those two. inject() then hands
 * the shared view and presenter to the activity.
 */
package app.di.grouphome;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.lorronia.permissionmanager.screens.grouphome.GroupHomeActivity;

import app.grouphome.presenter.GroupHomeContext;
import app.grouphome.presenter.GroupHomePresenter;
import app.grouphome.presenter.GroupHomeView;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import di.AppComponent;

public final class GroupHomeComponent {

    public final static class Builder {
        private GroupHomeModule module;
        private AppComponent appComponent;

        private Builder() {
        }

        public GroupHomeInjector build() {
            // checkBuilderRequirement throws IllegalStateException naming the missing class if
            // build() runs before groupHomeModule or appComponent was set.
            Preconditions.checkBuilderRequirement(this.module, GroupHomeModule.class);
            Preconditions.checkBuilderRequirement(this.appComponent, AppComponent.class);
            return new GroupHomeComponentImpl(this.module, this.appComponent);
        }

        public Builder appComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }

        public Builder groupHomeModule(GroupHomeModule groupHomeModule) {
            this.module = Preconditions.checkNotNull(groupHomeModule);
            return this;
        }
    }

    private static final class GroupHomeComponentImpl implements GroupHomeInjector {
        private final GroupHomeComponentImpl component= this;
        private javax.inject.Provider<GroupHomeActivity> activityProvider;
        private javax.inject.Provider<GroupHomeContext> contextProvider;
        private javax.inject.Provider<GroupHomePresenter> presenterProvider;
        private javax.inject.Provider<GroupHomeView> viewProvider;

        private GroupHomeComponentImpl(GroupHomeModule groupHomeModule, AppComponent appComponent) {
            initialize(groupHomeModule, appComponent);
        }

        private void initialize(GroupHomeModule groupHomeModule, AppComponent appComponent) {
            // DoubleCheck makes the first get() build the object and every later call return that
            // same instance. The order of these lines matters, because the view, context and
            // presenter providers take the providers created before them as arguments.
            this.activityProvider = DoubleCheck.provider(GroupHomeActivityProvider.create(groupHomeModule));
            this.viewProvider = DoubleCheck.provider(GroupHomeViewProvider.create(groupHomeModule, this.activityProvider));
            this.contextProvider = DoubleCheck.provider(GroupHomeContextProvider.create(groupHomeModule, this.activityProvider));
            this.presenterProvider = DoubleCheck.provider(GroupHomePresenterProvider.create(groupHomeModule, this.contextProvider, this.viewProvider));
        }

        @CanIgnoreReturnValue
        private GroupHomeActivity injectGroupHome(GroupHomeActivity groupHomeActivity) {
            // The view passed here is the same cached instance the presenter receives, since both
            // come through viewProvider. The first call also builds the whole chain, which
            // includes inflating the layout in the view's constructor.
            com.lorronia.permissionmanager.screens.grouphome.GroupHomeInjector.injectBinder(groupHomeActivity, this.viewProvider.get());
            com.lorronia.permissionmanager.screens.grouphome.GroupHomeInjector.injectPresenter(groupHomeActivity, this.presenterProvider.get());
            return groupHomeActivity;
        }

        @Override
        public void inject(GroupHomeActivity groupHomeActivity) {
            injectGroupHome(groupHomeActivity);
        }
    }

    public static Builder builder() {
        return new Builder();
    }
}
