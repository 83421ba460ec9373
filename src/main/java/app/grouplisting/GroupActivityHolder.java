/*
 * Gives the presenter access to one listing activity, fixed at construction, and forwards update
 * requests to that activity's accessibility-settings opener.
 */
package app.grouplisting;

import com.lorronia.permissionmanager.screens.groupapplisting.GroupAppListingActivity;

/**
 * Holds the {@link GroupAppListingActivity} used by the {@link GroupChangesPresenter}.
 */
public class GroupActivityHolder {

    private GroupAppListingActivity activity;

    public GroupActivityHolder(GroupAppListingActivity activity) {
        this.activity = activity;
    }

    public GroupAppListingActivity getActivity() {
        return activity;
    }

    /**
     * Reached from the accessibility dialog shown by the presenter.
     */
    void dispatchUpdate() {
        activity.openAccessibilitySettings();
    }
}
