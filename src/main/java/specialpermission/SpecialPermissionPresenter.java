/*
 * Subscribes in onCreate to the view ids that SpecialPermissionView emits and sends each one to
 * the matching SpecialPermissionActivity method. The back button goes to onBackPressed, and each
 * row goes to the opener for its settings screen.
 */
package specialpermission;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.screens.specialpermission.SpecialPermissionActivity;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Opens the system settings screen of the special permission row clicked.
 */
public class SpecialPermissionPresenter {
    private SpecialPermissionActivity activity;
    private SpecialPermissionView view;
    private CompositeDisposable subscriptions;

    public SpecialPermissionPresenter(SpecialPermissionActivity activity, SpecialPermissionView view,
                                      CompositeDisposable subscriptions) {
        this.activity = activity;
        this.view = view;
        this.subscriptions = subscriptions;
    }

    public void onCreate() {
        // Must run before the first click, because the view's PublishSubject drops clicks that
        // reach it with no subscriber.
        subscriptions.add(view.getClicks().subscribe(this::onClicked));
    }

    private void onClicked(Integer id) {
        // Each of the view's seven click ids has a case, and any other id does nothing. Unboxing
        // needs a non-null Integer, and the boxed v.getId() is never null.
        switch (id) {
            case R.id.iBtnBack:
                activity.onBackPressed();
                break;
            case R.id.tvIgnoreBattery:
                activity.openIgnoreBatterySettings();
                break;
            case R.id.tvWriteSettings:
                activity.openWriteSettings();
                break;
            case R.id.tvPolicyAccess:
                activity.openPolicyAccessSettings();
                break;
            case R.id.tvNotificationListener:
                activity.openNotificationListenerSettings();
                break;
            case R.id.tvOverlay:
                activity.openOverlaySettings();
                break;
            case R.id.tvUsageAccess:
                activity.openUsageAccessSettings();
                break;
        }
    }
}
