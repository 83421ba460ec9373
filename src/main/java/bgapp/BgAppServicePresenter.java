/*
 * Turns the dashboard view's click stream into navigation and forwards a location grant to the
 * view. start subscribes to the view's clicks and keeps the subscription in the
 * CompositeDisposable; stop disposes it, which ends the listening for good.
 */
package bgapp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import android.content.Intent;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.screens.bgapp.BgAppServiceActivity;
import com.lorronia.permissionmanager.screens.chartpermission.ChartPermissionActivity;

/**
 * Handles the dashboard's back and chart buttons and hides the location banner once the
 * permission is granted.
 */
public class BgAppServicePresenter {

    private final BgAppServiceActivity activity;
    private final BgAppServiceView view;
    private final CompositeDisposable disposables;

    public BgAppServicePresenter(BgAppServiceActivity activity, BgAppServiceView view, CompositeDisposable disposables) {
        this.activity = activity;
        this.view = view;
        this.disposables = disposables;
    }

    /**
     * Calling start twice adds a second subscription, so each click would then be handled twice.
     */
    public void start() {
        disposables.add(createClickListener());
    }

    /**
     * A disposed CompositeDisposable disposes anything added to it later, so start after stop does
     * not listen again.
     */
    public void stop() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    public void onLocationPermissionGranted() {
        view.hideBanner();
    }

    private Disposable createClickListener() {
        return view.getClickEvents().subscribe(this::onClick);
    }

    /**
     * Ids other than back and chart fall through the switch and are ignored.
     */
    private void onClick(Integer viewId) throws Exception {
        switch (viewId) {
            case R.id.iBtnBack:
                activity.onBackPressed();
                break;
            case R.id.btnChart:
                activity.launchActivity(new Intent(activity, ChartPermissionActivity.class));
                break;
        }
    }
}
