package calrotor.di;

import com.lorronia.permissionmanager.screens.keep.CalroTorActivity;

/**
 * Fills in a CalroTorActivity's dependencies; the built component implements it.
 */
public interface CalroTorInjector {
    void inject(CalroTorActivity activity);
}
