/*
 * Drives the home screen by subscribing to the view's click ids, mapping each id to a navigation
 * action, and running permission scans whose counts return to the view as a percentage. Clicks are
 * handled only after start(). stop() disposes the shared CompositeDisposable, and a disposed
 * composite disposes anything added later, so calling start() again does not restore click
 * handling. The group-permissions item sets a static flag that HomeView's constructor clears.
 * Opening the dashboard needs the accessibility service first and then the activity's required
 * runtime permissions.
 */
package app.home;

import io.reactivex.disposables.Disposable;

import io.reactivex.disposables.CompositeDisposable;

import android.content.Intent;
import android.view.View;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.screens.bgapp.BgAppServiceActivity;
import com.lorronia.permissionmanager.screens.settings.SettingsActivity;

import app.permission2.DialogHelper;
import app.permission2.PermissionHelper;
import app.permission2.RuntimePermissionHelper;
import app.permission2.PermissionLists;
import app.permission2.PremiumFacade;

public class HomePresenter {
    /**
     * Stays true until the first runScan, so only the first scan reports progress after each
     * package; later scans report only the final counts.
     */
    private boolean firstRun = true;
    private CompositeDisposable subscriptions;
    private HomeNavigator navigator;
    private HomeView view;
    /**
     * Runs on the main thread through the task's progress and post-execute callbacks, pushing each
     * count array to the view.
     */
    private PermissionScanTask.ResultCallback scanListener = new PermissionScanTask.ResultCallback() {
        @Override
        public void onResult(int[] scanResult) {
            HomePresenter.this.view.updatePercent(scanResult);
        }
    };

    public HomePresenter(HomeNavigator navigator, HomeView view, CompositeDisposable subscriptions) {
        this.navigator = navigator;
        this.view = view;
        this.subscriptions = subscriptions;
    }

    /**
     * Returns false after showing a dialog when the accessibility service is off; the dialog's
     * button refreshes premium state and opens accessibility settings.
     */
    private boolean checkAccessibility() {
        if (!PermissionHelper.isAccessibilityServiceEnabled(this.navigator.getActivity())) {
            DialogHelper.showAskPermission(this.navigator.getActivity(), this.navigator.getActivity().getString(R.string.accessibility_msg), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PremiumFacade.refresh();
                    HomePresenter.this.navigator.getActivity().openAccessibilitySettings();
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Ids not listed fall through to the default branch and are ignored.
     */
    private void onItemSelected(Integer itemId) throws Exception {
        switch (itemId) {
            case R.id.llAppPermission:
                openAppPermissions();
                return;
            case R.id.llPerHistory:
                openPermissionHistory();
                return;
            case R.id.ncGroupPer:
                PermissionLists.inGroupPermissions = true;
                this.navigator.openGroupPermissions();
                return;
            case R.id.ncPermissionDashboard:
                openPermissionDashboard();
                return;
            case R.id.ncSpecialPer:
                this.navigator.openSpecialPermissions();
                return;
            case R.id.nivAdsFree:
                openAdsFree();
                return;
            case R.id.nivRateApp:
                this.navigator.getActivity().startActivity(new Intent(this.navigator.getActivity(), SettingsActivity.class));
                return;
            default:
                return;
        }
    }

    private void openAppPermissions() {
        this.navigator.openAppPermissions();
    }

    private void openPermissionDashboard() {
        if (checkAccessibility()) {
            // When every required permission is granted, it opens the background app screen and
            // clears the splash flag; otherwise it shows the location permission dialog.
            if (RuntimePermissionHelper.hasAllPermissions(this.navigator.getActivity(), this.navigator.getActivity().requiredPermissions)) {
                this.navigator.getActivity().startActivity(new Intent(this.navigator.getActivity(), BgAppServiceActivity.class));
                this.navigator.getActivity().clearSplashFlag();
                return;
            }
            this.navigator.getActivity().showLocationPermissionDialog();
        }
    }

    private void openPermissionHistory() {
        this.navigator.openPermissionHistory();
    }

    private Disposable subscribeClicks() {
        return this.view.getClickSubject().subscribe(itemId -> onItemSelected(itemId));
    }

    private void scheduleAlarmJob() {
        // Schedules only when the IsFirstTimeRun preference is false or unset, because the lookup
        // defaults to false.
        if (!AppPref.getInstance(this.navigator.getActivity()).getValue("IsFirstTimeRun", false)) {
            PermissionHelper.scheduleAlarmJob(this.navigator.getActivity(), 600, true);
        }
    }

    private void openAdsFree() {
        this.navigator.openAdsFree();
    }

    public void start() {
        this.subscriptions.add(subscribeClicks());
        scheduleAlarmJob();
    }

    public void stop() {
        this.subscriptions.clear();
        this.subscriptions.dispose();
    }

    public void runScan() {
        AppPref prefs = AppPref.getInstance(this.navigator.getActivity());
        // A new task is built on each call because an AsyncTask can execute only once.
        new PermissionScanTask(this.navigator.getActivity().getPackageManager(), prefs, this.navigator.getActivity().getPackageName(), this.firstRun, this.scanListener).execute();
        if (this.firstRun) {
            this.firstRun = false;
        }
    }
}
