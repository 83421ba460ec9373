package app.di.grouphome;

import com.lorronia.permissionmanager.screens.grouphome.GroupHomeActivity;

import javax.inject.Provider;

import app.grouphome.presenter.GroupHomeView;
import dagger.internal.Preconditions;

/**
 * Builds the view for the activity from its provider.
 */
public final class GroupHomeViewProvider implements Provider<GroupHomeView> {
    private final Provider<GroupHomeActivity> activityProvider;
    private final GroupHomeModule module;

    public GroupHomeViewProvider(GroupHomeModule groupHomeModule, Provider<GroupHomeActivity> provider) {
        this.module = groupHomeModule;
        this.activityProvider = provider;
    }

    public static GroupHomeViewProvider create(GroupHomeModule groupHomeModule, Provider<GroupHomeActivity> provider) {
        return new GroupHomeViewProvider(groupHomeModule, provider);
    }

    public static GroupHomeView provideView(GroupHomeModule groupHomeModule, GroupHomeActivity groupHomeActivity) {
        // A null view from the module throws here.
        return (GroupHomeView) Preconditions.checkNotNullFromProvides(groupHomeModule.provideView(groupHomeActivity));
    }

    @Override // javax.inject.Provider
    public GroupHomeView get() {
        // Every call inflates a new layout and bumps the launch counter; the component's
        // DoubleCheck wrapper keeps this to once.
        return provideView(this.module, this.activityProvider.get());
    }
}
