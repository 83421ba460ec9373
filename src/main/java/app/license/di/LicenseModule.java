/*
 * Supplies the license screen's objects from one LicenseActivity: the activity itself, a helper
 * and a view built around it, and a presenter combining helper and view. The provider classes call
 * these package-private methods; none of them caches.
 */
package app.license.di;

import io.reactivex.disposables.CompositeDisposable;

import com.lorronia.permissionmanager.screens.license.LicenseActivity;

import license.LicenseHelper;
import license.LicensePresenter;
import license.LicenseView;

public class LicenseModule {
  /**
   * Not null-checked here; LicenseActivityProvider rejects a null when it provides the activity.
   */
  LicenseActivity activity;

  public LicenseModule(LicenseActivity activity){
    this.activity = activity;
  }

  LicenseActivity getActivity(){ return activity;}

  /**
   * Every call creates a new CompositeDisposable for the presenter it returns.
   */
  LicensePresenter provideLicensePresenter(LicenseHelper helper, LicenseView view) {
    CompositeDisposable tracker = new CompositeDisposable();
    return new LicensePresenter(helper, view, tracker);
  }

  LicenseHelper provideLicenseHelper(LicenseActivity activity) {
    return new LicenseHelper(activity);
  }

  LicenseView provideLicenseView(LicenseActivity activity) {
    return new LicenseView(activity);
  }
}
