/*
 * Lets a component fill a group-home activity's dependencies with one call.
 */
package app.di.grouphome;

import com.lorronia.permissionmanager.screens.grouphome.GroupHomeActivity;

public interface GroupHomeInjector {
    void inject(GroupHomeActivity activity);
}
