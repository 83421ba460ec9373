/*
 * Hosts the history screen for HistoryPresenter. onCreate injects through HistoryComponent, shows
 * the binder's view, then calls onCreate and subscribe on the presenter. The presenter is
 * unsubscribed in onDestroy and refreshed on each resume. Back presses go to the presenter, and
 * openRevertScreen passes a HistoryDetails entry to RevertActivity.
 */
package com.lorronia.permissionmanager.screens.history;

import android.content.Intent;
import android.os.Bundle;

import app.history.di.HistoryComponent;
import app.history.di.HistoryModule;
import app.permission2.PermissionLists;

import com.lorronia.permissionmanager.application.BaseApplication;
import com.lorronia.permissionmanager.datalayers.model.HistoryDetails;
import com.lorronia.permissionmanager.screens.revert.RevertActivity;

import history.HistoryPresenter;
import history.HistoryScreen;

import permission.ui.BaseActivity;

import javax.inject.Inject;

public class HistoryActivity extends BaseActivity {



    @Inject
    HistoryScreen binder;

    @Inject
    HistoryPresenter presenter;


    /**
     * super is not called here, so the presenter decides, and defaultBackPress gives it the normal
     * back behaviour.
     */
    @Override
    public void onBackPressed() {
        presenter.onBack();
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        HistoryComponent.builder()
                .appComponent(BaseApplication.getComponent())
                .historyModule(new HistoryModule(this))
                .build()
                .inject(this);

        setContentView(binder.getRootView());

        // Lifecycle hooks
        presenter.onCreate();
        // Subscribes only after the presenter's onCreate and after the view is set.
        presenter.subscribe();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }

    @Override
    protected void onResume() {
        presenter.refresh();
        super.onResume();
    }

    /**
     * Puts the entry's changed-permission list under permissionListKey and the whole
     * HistoryDetails under historyDataKey.
     */
    public void openRevertScreen(String pkg, HistoryDetails historyDetails) {
        Intent intent = new Intent(this, RevertActivity.class);
        intent.putParcelableArrayListExtra(PermissionLists.permissionListKey, historyDetails.getLstChangesPermissions());
        intent.putExtra(PermissionLists.historyDataKey, historyDetails);
        launchActivity(intent);
    }

    /**
     * A public route to the framework's back handling, which the onBackPressed override above
     * skips.
     */
    public void defaultBackPress() {
        super.onBackPressed();
    }
}
