/*
 * Connects the app list view to its host. subscribe routes the view's click ids and app selections
 * to handlers. loadApps starts an AppLoadTask whose callback hands the result back to the view.
 * dispose cancels that task and drops the subscriptions. The fragment calls subscribe on view
 * creation, loadApps on each resume and dispose on destroy.
 */
package presenter.applist;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.disposables.Disposable;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.model.AppDetails;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;

import app.permission2.PermissionLists;


import java.util.List;

public class AppListPresenter {
    private AppListHost host;
    private AppListView view;
    private CompositeDisposable disposables;

    private AppLoadTask appLoadTask;
    /**
     * Lets the first loadApps after subscribe run even when PermissionLists.hasAnyPermission is
     * false; later calls run only while it is true.
     */
    private boolean firstLoad = true;
    /**
     * AsyncTask calls this on the main thread. dataLoaded is set before showApps so that an empty
     * result shows the no-apps title and disables search.
     */
    private AppLoadTask.AppLoadCallback loadCallback = new AppLoadTask.AppLoadCallback() {
        @Override
        public void onAppsLoaded(List<AppDetails> apps) {
            host.getFragment().dataLoaded = true;
            view.showApps(apps);
            if(apps != null && apps.size() > 0 && view.sortRequested) {
                view.showKeyboard();
            }
        }
    };

    public AppListPresenter(AppListHost host, AppListView view, CompositeDisposable disposables) {
        this.host = host;
        this.view = view;
        this.disposables = disposables;
    }

    /**
     * Declared to throw so it fits the RxJava consumer given to subscribe; ids other than the two
     * handled here are ignored.
     */
    private void onActionClicked(int id) throws Exception {
        switch (id) {
            case R.id.iBtnClearText:
                view.clearSearch();
                break;
            case R.id.ivSearch:
                view.showKeyboard();
                break;
        }
    }

    private void onAppSelected(String packageName) {
        host.openDetails(packageName);
    }

    private Disposable appSelections() {
        return view.getAppSelections()
                .subscribe(this::onAppSelected);
    }

    private Disposable clickEvents() {
        return view.getActions()
                .subscribe(this::onActionClicked);
    }

    public void clearSearch() {
        view.clearSearch();
    }

    public void subscribe() {
        firstLoad = true;
        disposables.add(clickEvents());
        disposables.add(appSelections());
    }

    /**
     * cancel(true) marks the task cancelled, and doInBackground checks this between apps. clear
     * disposes the subscriptions but leaves the container usable for a later subscribe.
     */
    public void dispose() {
        if(appLoadTask != null)
            appLoadTask.cancel(true);

        disposables.clear();
    }

    public void loadApps() {
        view.clearSearch();
        // Search is cleared even when the load is skipped here.
        if(!PermissionLists.hasAnyPermission && !firstLoad) return;
        firstLoad = false;
        AppPref pref = AppPref.getInstance(host.getActivity());
        view.reloadApps();
        view.disableSearch();
        // Each call replaces appLoadTask, so dispose cancels only the most recent task.
        appLoadTask = new AppLoadTask(host.getActivity(), host.getActivity().getPackageManager(),pref, host.getActivity().getPackageName(), view.riskLevelFilter, loadCallback, view.isSystemApp);
        appLoadTask.execute();
    }

}
