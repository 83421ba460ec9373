/*
 * Declares the single entry point that fills a HomeActivity's injected members.
 */
package di.home;

import com.lorronia.permissionmanager.screens.home.HomeActivity;

public interface HomeComponent {

    void inject(HomeActivity homeActivity);

}
