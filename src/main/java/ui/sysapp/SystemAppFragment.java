/*
 * Fragment that shows the app list. onCreateView builds the Dagger component from the host
 * activity, the arguments and the fragment itself, injects presenter and listView, subscribes the
 * presenter and returns the view's root. onResume reloads the list on every resume, and onDestroy
 * disposes the presenter.
 */
package ui.sysapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.lorronia.permissionmanager.application.BaseApplication;
import com.lorronia.permissionmanager.screens.sysApp.SystemAppActivity;

import permission.ui.BaseFragment;

import presenter.applist.AppListPresenter;
import presenter.applist.AppListView;

import applistdi.AppListModule;
import applistdi.DaggerAppListComponent;

import javax.inject.Inject;

public class SystemAppFragment extends BaseFragment {
    /**
     * Set to true by the presenter's load callback and never reset here; showApps shows the empty
     * state only once it is true.
     */
    public boolean dataLoaded = false;

    // for search view
    public void clearSearch() {
        if (presenter != null) presenter.clearSearch();
    }

    public void setSortOption(int sortId) {
        // listView is null until onCreateView has injected it.
        if(listView != null) listView.setSortOption(sortId);
    }

    @Inject AppListPresenter presenter;
    @Inject AppListView listView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // The host activity must be a SystemAppActivity, or this cast throws.
        DaggerAppListComponent.builder()
                .appComponent(BaseApplication.getComponent())
                .appListModule(new AppListModule((SystemAppActivity) getActivity(), arguments, this))
                .build().inject(this);

        presenter.subscribe();
        return listView.getView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.dispose();
    }

    @Override
    public void onResume() {
        presenter.loadApps();
        super.onResume();

    }
}
