/*
 * Builds the presenter's context holder from the activity given by another provider, routing
 * creation through the module's provideContext.
 */
package app.di.grouphome;

import com.lorronia.permissionmanager.screens.grouphome.GroupHomeActivity;

import javax.inject.Provider;

import app.grouphome.presenter.GroupHomeContext;
import dagger.internal.Preconditions;

public final class GroupHomeContextProvider implements Provider<GroupHomeContext> {
    private final Provider<GroupHomeActivity> activityProvider;
    private final GroupHomeModule module;

    public GroupHomeContextProvider(GroupHomeModule groupHomeModule, Provider<GroupHomeActivity> activityProvider) {
        this.module = groupHomeModule;
        this.activityProvider = activityProvider;
    }

    public static GroupHomeContextProvider create(GroupHomeModule groupHomeModule, Provider<GroupHomeActivity> activityProvider) {
        return new GroupHomeContextProvider(groupHomeModule, activityProvider);
    }

    /**
     * Static, so a caller holding the module and the activity can build a context without a
     * provider instance; a null return from the module throws instead of being passed on.
     */
    public static GroupHomeContext provideContext(GroupHomeModule groupHomeModule, GroupHomeActivity groupHomeActivity) {
        return Preconditions.checkNotNullFromProvides(groupHomeModule.provideContext(groupHomeActivity));
    }

    @Override // javax.inject.Provider
    public GroupHomeContext get() {
        // Reads the activity on each call; behind the component's DoubleCheck this runs only once.
        return provideContext(this.module, this.activityProvider.get());
    }
}
