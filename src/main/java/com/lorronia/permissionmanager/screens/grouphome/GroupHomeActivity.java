/*
 * Hosts the group home screen for GroupHomePresenter. onCreate injects through GroupHomeComponent,
 * shows the binder's view and loads the groups. Each onResume refreshes before super.onResume, and
 * onDestroy stops the presenter. A back press also resets static PermissionLists fields that are
 * shared with other code.
 */
package com.lorronia.permissionmanager.screens.grouphome;

import android.os.Bundle;

import app.di.grouphome.GroupHomeComponent;
import app.di.grouphome.GroupHomeModule;
import app.grouphome.presenter.GroupHomePresenter;
import app.grouphome.presenter.GroupHomeView;
import app.permission2.PermissionLists;

import com.lorronia.permissionmanager.application.BaseApplication;

import permission.ui.BaseActivity;

import javax.inject.Inject;

public class GroupHomeActivity extends BaseActivity {


    @Inject
    GroupHomeView binder;
    @Inject
    GroupHomePresenter presenter;

    public boolean isFirstRun = true;


    @Override
    public void onBackPressed() {
        // Resets shared static PermissionLists state before super finishes the activity: not in
        // group permissions, enabled, state code 1.
        PermissionLists.inGroupPermissions = false;
        PermissionLists.enabled = true;
        PermissionLists.stateCode = 1;
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        GroupHomeComponent.builder()
                .appComponent(BaseApplication.getComponent())
                .groupHomeModule(new GroupHomeModule(this))
                .build()
                .inject(this);

        setContentView(binder.getRootView());
        // Loading happens only on creation, while later returns to this screen go through refresh
        // in onResume.
        presenter.loadGroups();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is stopped after super.onDestroy.
        presenter.stop();
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume, so the refresh repeats every time the user comes back from a
        // screen launched here.
        presenter.refresh();
        super.onResume();
    }
}
