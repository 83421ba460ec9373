package app.permissions.ui;

/**
 * Callback receiving a list position together with a boolean state.
 */
public interface OnPermissionChangeListener {

    /**
     * granted is the new state for the row at position.
     */
    void onPermissionChanged(int position, boolean granted);
}
