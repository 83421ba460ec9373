package com.lorronia.permissionmanager.screens.revert;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import app.revert.RevertPresenter;
import app.revert.RevertView;
import revertdi.RevertComponent;
import revertdi.RevertModule;

import com.lorronia.permissionmanager.activities.TransparentActivity;

import permission.ui.BaseActivity;

import javax.inject.Inject;

/**
 * Sends the user to system settings and hands each activity result on to the presenter.
 */
public class RevertActivity extends BaseActivity {

    @Inject
    RevertView viewBinder;
    @Inject
    RevertPresenter presenter;

    private void openTransparentActivity() {
        startActivity(new Intent(this, TransparentActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Clears the shared pendingRefresh flag before the presenter sees the result.
        BaseActivity.pendingRefresh = false;
        this.presenter.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RevertComponent.builder()
                       .module(new RevertModule(this))
                       .build()
                       .inject(this);
        setContentView(viewBinder.getRootView());
        this.presenter.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the presenter before super.onDestroy, the reverse of the order used by the other
        // screens.
        this.presenter.stop();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.presenter.resetFlags();
    }

    public void openAccessibilitySettings() {
        try {
            // The result for request code 11 comes back through onActivityResult to the presenter.
            startActivityForResult(new Intent("android.settings.ACCESSIBILITY_SETTINGS"),
                    11);
            // Starts the transparent activity 500 ms later, above the settings screen just opened.
            // Handler() uses the current thread's Looper.
            new Handler().postDelayed(() -> this.openTransparentActivity(), 500);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void openAppDetailsSettings(String packageName) {
        try {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            // Example: packageName "com.example.app" gives the data URI "package:com.example.app".
            intent.setData(Uri.parse("package:" + packageName));
            // FLAG_ACTIVITY_NO_HISTORY and FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keep the settings
            // page out of the back stack and recents.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            launchActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

}
