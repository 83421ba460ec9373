/*
 * Holds the dashboard activity and builds the view and presenter that BgAppServiceComponent
 * caches, one each per component.
 */
package bgappdi;

import io.reactivex.disposables.CompositeDisposable;

import com.lorronia.permissionmanager.screens.bgapp.BgAppServiceActivity;

import bgapp.BgAppServicePresenter;
import bgapp.BgAppServiceView;

/**
 * Supplies the permission dashboard's objects, all built from the activity it holds.
 */
public class BgAppServiceModule {

    BgAppServiceActivity activity;

    public BgAppServiceModule(BgAppServiceActivity activity) {
        this.activity = activity;
    }

    BgAppServiceActivity getActivity() {
        return activity;
    }

    /**
     * Building the view inflates its layout and sets up the tabs at once, inside its constructor.
     */
    BgAppServiceView provideView(BgAppServiceActivity activity) {
        return new BgAppServiceView(activity);
    }

    /**
     * Every presenter gets a new CompositeDisposable.
     */
    BgAppServicePresenter providePresenter(BgAppServiceActivity activity, BgAppServiceView view) {
        return new BgAppServicePresenter(activity, view, new CompositeDisposable());
    }
}
