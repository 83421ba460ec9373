package com.lorronia.permissionmanager.screens.privacypolicy;

import android.os.Bundle;

import app.privacy.BackButtonController;
import app.privacy.PrivacyPolicyView;

import com.lorronia.permissionmanager.application.BaseApplication;

import permission.ui.BaseActivity;

import privacy.di.PrivacyComponent;
import privacy.di.PrivacyModule;

import javax.inject.Inject;

/**
 * The presenter here is a BackButtonController. It is subscribed once per creation.
 */
public class PrivacyPolicyActivity extends BaseActivity {

    @Inject
    PrivacyPolicyView viewBinder;
    @Inject
    BackButtonController presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields stay null until inject(this), so the component must be built before
        // getRootView is called.
        PrivacyComponent.builder()
                        .appComponent(BaseApplication.getComponent())
                        .module(new PrivacyModule(this))
                        .build()
                        .inject(this);
        setContentView(viewBinder.getRootView());
        presenter.subscribe();
    }

}
