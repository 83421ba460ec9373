/*
 * Routes taps on the app-permission screen to navigation and pushes permission scan counts back to
 * the view. start subscribes to the view's click ids, and onViewClicked sends each id to the
 * bridge or to the recent-apps screen; stop disposes the subscription. loadData runs a
 * PermissionScanTask whose callback hands its count array to showCounts.
 */
package app.permission.screen;

import io.reactivex.disposables.Disposable;

import io.reactivex.disposables.CompositeDisposable;

import android.content.Intent;
import android.view.View;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.screens.evridex.EvriDexAppsNotificationActivity;

import app.home.PermissionScanTask;
import app.permission2.DialogHelper;
import app.permission2.PermissionHelper;


public class AppPermissionController {

    private AppPermissionBridge bridge;
    private AppPermissionView view;
    private CompositeDisposable subscriptions;
    /**
     * Passed to the scan task and then cleared, so the first loadData call sends true and every
     * later call sends false.
     */
    private boolean firstLoad = true;
    /**
     * Receives the scan's count array and passes it unchanged to the view, which reads at least
     * four entries from it.
     */
    private PermissionScanTask.ResultCallback appScanListener = new PermissionScanTask.ResultCallback() {
        @Override
        public void onResult(int[] counts) {
            view.showCounts(counts);
        }

    };

    public AppPermissionController(AppPermissionBridge bridge, AppPermissionView view, CompositeDisposable subscriptions) {
        this.bridge = bridge;
        this.view = view;
        this.subscriptions = subscriptions;
    }

    /**
     * When usage-stats access is missing, shows the permission dialog with openUsageSettings as
     * its action and returns false, so the caller must stop there.
     */
    private boolean hasUsageAccess() {
        if (!PermissionHelper.hasUsageStatsAccess(bridge.getActivity())) {
            DialogHelper.showAskPermission(bridge.getActivity(), bridge.getActivity().getString(R.string.dialog_usage_desc_recent), this::openUsageSettings);
            return false;
        }
        return true;
    }

    private void openUsageSettings(View v) {
        bridge.getActivity().requestUsageAccess();
    }

    private void onViewClicked(Integer id) throws Exception {
        // Risk levels: 0 = high, 1 = medium, 2 = low, 3 = none
        switch (id) {
            case R.id.iBtnBack:
                bridge.getActivity().onBackPressed();
                break;
            case R.id.rlHighRisk:
                bridge.openRiskLevel(0);
                break;
            case R.id.rlMedRisk:
                bridge.openRiskLevel(1);
                break;
            case R.id.rlLowRisk:
                bridge.openRiskLevel(2);
                break;
            case R.id.rlNoRisk:
                bridge.openRiskLevel(3);
                break;
            case R.id.llKeepApp:
                bridge.openCalroTor();
                break;
            case R.id.llSystemApp:
                bridge.openSystemApps();
                break;
            case R.id.llRecentApp:
                openRecentApps();
                break;
        }
    }

    /**
     * Opens the recent-apps screen with FROM_HOME set to true, but only once usage-stats access is
     * confirmed.
     */
    private void openRecentApps() {
        if (!hasUsageAccess())
            return;
        Intent intent = new Intent(bridge.getActivity(), EvriDexAppsNotificationActivity.class);
        bridge.getActivity().startActivity(intent.putExtra("FROM_HOME", true));
    }

    private Disposable subscribeClicks() {
        return view.getClickSubject().subscribe(this::onViewClicked);
    }

    /**
     * Each call adds another subscriber, so calling start twice without stop in between runs every
     * tap through onViewClicked twice.
     */
    public void start() {
        subscriptions.add(subscribeClicks());
    }

    /**
     * clear disposes every disposable in the passed-in composite, including any added by other
     * holders of the same object. It leaves the composite usable, so start can subscribe again.
     */
    public void stop() {
        subscriptions.clear();
    }

    public void loadData() {
        AppPref pref = AppPref.getInstance(bridge.getActivity());
        new PermissionScanTask(bridge.getActivity().getPackageManager(), pref, bridge.getActivity().getPackageName(), firstLoad, appScanListener).execute();
        if (firstLoad)
            firstLoad = false;
    }
}
