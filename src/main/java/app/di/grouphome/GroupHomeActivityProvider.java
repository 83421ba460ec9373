/*
 * Supplies the group-home activity to the dependency graph by reading it from the module; get()
 * delegates to the static provideActivity, which the component can also call directly.
 */
package app.di.grouphome;

import com.lorronia.permissionmanager.screens.grouphome.GroupHomeActivity;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class GroupHomeActivityProvider implements Provider<GroupHomeActivity> {
    private final GroupHomeModule module;

    public GroupHomeActivityProvider(GroupHomeModule groupHomeModule) {
        this.module = groupHomeModule;
    }

    public static GroupHomeActivityProvider create(GroupHomeModule groupHomeModule) {
        return new GroupHomeActivityProvider(groupHomeModule);
    }

    public static GroupHomeActivity provideActivity(GroupHomeModule groupHomeModule) {
        // checkNotNullFromProvides throws if the module holds a null activity, so dependents never
        // receive null.
        return Preconditions.checkNotNullFromProvides(groupHomeModule.getActivity());
    }

    @Override // javax.inject.Provider
    public GroupHomeActivity get() {
        return provideActivity(this.module);
    }
}
