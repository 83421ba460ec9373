package app.revert;

import com.lorronia.permissionmanager.screens.revert.RevertActivity;

/*
The Revert screen uses Model–View–Presenter with three classes:

RevertView — view layer

Builds the layout.
Binds RecyclerView.
Displays permissions list.
Exposes clicks via Observable.

PermissionStatusAdapter — created by view.showPermissions(list) to display the permission list.

RevertPresenter — logic layer

Handles permissions logic.
Manages history persistence.
Handles accessibility service.
Manages dialogs and lifecycle.
Uses RevertView without owning it.

RevertHost — UI-level bridge

Wraps the Activity.
Executes actions requested by presenter.
 */


public class RevertHost {

    public RevertActivity activity;

    public RevertHost(RevertActivity activity){
        this.activity = activity;
    }
    public RevertActivity getActivity(){
        return activity;
    }

    /**
     * Opens the accessibility settings screen through the activity; the activity stays open.
     */
    public void openAccessibilitySettings(){
        activity.openAccessibilitySettings();
    }

    /**
     * Only opens the system app details page for the package; the permission changes are made
     * elsewhere.
     */
    void openAppDetails(String packageName) {
        activity.openAppDetailsSettings(packageName);
    }

}
