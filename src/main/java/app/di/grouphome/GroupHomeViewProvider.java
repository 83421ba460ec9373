/*
 * Builds the group-home view from the activity given by another provider, through the module's
 * provideView.
 */
package app.di.grouphome;

import com.lorronia.permissionmanager.screens.grouphome.GroupHomeActivity;

import javax.inject.Provider;

import app.grouphome.presenter.GroupHomeView;
import dagger.internal.Preconditions;

public final class GroupHomeViewProvider implements Provider<GroupHomeView> {
    private final Provider<GroupHomeActivity> activityProvider;
    private final GroupHomeModule module;

    public GroupHomeViewProvider(GroupHomeModule groupHomeModule, Provider<GroupHomeActivity> activityProvider) {
        this.module = groupHomeModule;
        this.activityProvider = activityProvider;
    }

    public static GroupHomeViewProvider create(GroupHomeModule groupHomeModule, Provider<GroupHomeActivity> activityProvider) {
        return new GroupHomeViewProvider(groupHomeModule, activityProvider);
    }

    /**
     * A null result from the module throws here rather than reaching the activity.
     */
    public static GroupHomeView provideView(GroupHomeModule groupHomeModule, GroupHomeActivity groupHomeActivity) {
        return Preconditions.checkNotNullFromProvides(groupHomeModule.provideView(groupHomeActivity));
    }

    @Override // javax.inject.Provider
    public GroupHomeView get() {
        // Each call creates a new view, which inflates the layout again, unless a caching wrapper
        // such as the component's DoubleCheck sits in front.
        return provideView(this.module, this.activityProvider.get());
    }
}
