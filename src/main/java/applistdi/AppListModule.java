/*
 * Holds one app list page's activity, arguments and fragment and builds its host, view and
 * presenter from them for DaggerAppListComponent, which calls each method at most once per
 * component.
 */
package applistdi;

import io.reactivex.disposables.CompositeDisposable;

import android.os.Bundle;

import com.lorronia.permissionmanager.screens.sysApp.SystemAppActivity;

import presenter.applist.AppListHost;
import presenter.applist.AppListPresenter;
import presenter.applist.AppListView;
import ui.sysapp.SystemAppFragment;

/**
 * Supplies the objects of one app list page, built from its activity, arguments and fragment.
 */
public class AppListModule {
    SystemAppActivity activity;
    Bundle args;
    SystemAppFragment fragment;

    public AppListModule(SystemAppActivity activity, Bundle args, SystemAppFragment fragment) {
        this.activity = activity;
        this.args = args;
        this.fragment = fragment;
    }

    /**
     * Only provideView passes on the arguments; the host gets just the activity and the fragment.
     */
    AppListHost provideHost() {
        return new AppListHost(activity, fragment);
    }

    AppListView provideView() {
        return new AppListView(activity, args, fragment);
    }

    /**
     * Each presenter gets a fresh CompositeDisposable of its own.
     */
    AppListPresenter providePresenter(AppListHost host, AppListView view) {
        return new AppListPresenter(host, view, new CompositeDisposable());
    }
}
