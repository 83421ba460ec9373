/*
 * Wraps the group-home activity so the presenter can reach it, for its package manager and package
 * name, through one holder.
 */
package app.grouphome.presenter;

import com.lorronia.permissionmanager.screens.grouphome.GroupHomeActivity;

public class GroupHomeContext {
    private GroupHomeActivity activity;

    public GroupHomeContext(GroupHomeActivity activity) {
        this.activity = activity;
    }

    public GroupHomeActivity getActivity() {
        return activity;
    }
}
