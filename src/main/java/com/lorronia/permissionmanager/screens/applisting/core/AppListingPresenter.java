/*
 * Drives the app listing screen: onCreate subscribes to the view's button clicks and app
 * selections, onResume resets the view and starts an AppLoadTask whose callback fills the list,
 * and onDestroy cancels the task and drops the subscriptions. Clicks and selections are handled
 * only after onCreate has run.
 */
package com.lorronia.permissionmanager.screens.applisting.core;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.disposables.Disposable;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.model.AppDetails;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.screens.applisting.AppListingActivity;

import java.util.List;

import presenter.applist.AppLoadTask;

/**
 * Loads the apps of the screen's risk level into the view and turns its clicks into actions, as
 * presenter.applist.AppListPresenter does for the system app pages.
 */
public class AppListingPresenter {
    private AppListingActivity activity;
    private AppListingScreenView view;
    private CompositeDisposable disposables;

    private AppLoadTask appLoadTask;
    /**
     * The task reports its loaded apps through this callback, which is what puts them into the
     * view.
     */
    private AppLoadTask.AppLoadCallback loadCallback = new AppLoadTask.AppLoadCallback() {
        @Override
        public void onAppsLoaded(List<AppDetails> apps) {
            view.showApps(apps);
        }
    };

    public AppListingPresenter(AppListingActivity activity, AppListingScreenView view, CompositeDisposable disposables) {
        this.activity = activity;
        this.view = view;
        this.disposables = disposables;
    }

    /**
     * Ids other than back, clear and search are ignored.
     */
    private void onViewClicked(int id) throws Exception {
        switch (id) {
            case R.id.iBtnBack:
                activity.onBackPressed();
                break;
            case R.id.iBtnClearText:
                view.clearSearch();
                break;
            case R.id.ivSearch:
                view.focusSearch();
                break;
        }
    }

    private Disposable clickEvents() {
        return view.getClickRelay()
                .subscribe(this::onViewClicked);
    }

    /**
     * Each app the view emits as selected is passed to activity.openDetail.
     */
    private Disposable appClicks() {
        return view.getAppSelections()
                .subscribe(activity::openDetail);
    }

    public void onCreate() {
        disposables.add(clickEvents());
        disposables.add(appClicks());
    }

    /**
     * Reloads the list on every resume, so changes made on the detail screen show.
     */
    public void onResume() {
        view.clearSearch();
        view.clearApps();
        view.disableSearch();
        // A new task is made on each resume, reading the view's riskLevel at that moment.
        appLoadTask = new AppLoadTask(activity, activity.getPackageManager(), AppPref.getInstance(activity), activity.getPackageName(), view.riskLevel, loadCallback, false);
        appLoadTask.execute();
    }

    public void onStop() {
    }

    public void onDestroy() {
        if (appLoadTask != null)
            appLoadTask.cancel(true);
        // clear, unlike dispose, leaves the CompositeDisposable usable, so a later onCreate could
        // subscribe again.
        disposables.clear();
    }
}
