/*
 * Hosts the group app listing screen for GroupChangesPresenter, which receives the activity's
 * lifecycle calls and the results of the settings screens opened here. onCreate injects through
 * GroupAppListingComponent before it sets the binder's view and starts the presenter. onResume
 * resets presenter state first, and a back press calls presenter.onResume before the activity
 * finishes. Accessibility settings return through onActivityResult with code 11, while app details
 * settings return through resultLauncher to presenter.onAppProcessed.
 */
package com.lorronia.permissionmanager.screens.groupapplisting;

import grouplistingdi.GroupAppListingComponent;
import grouplistingdi.GroupAppListingModule;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.grouplisting.GroupAppListingView;
import app.grouplisting.GroupChangesPresenter;
import app.permission2.PremiumFacade;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.activities.TransparentActivity;
import com.lorronia.permissionmanager.application.BaseApplication;

import permission.ui.BaseActivity;

import javax.inject.Inject;

public class GroupAppListingActivity extends BaseActivity {


    @Inject
    GroupAppListingView binder;

    @Inject
    GroupChangesPresenter presenter;

    /**
     * Public so that code outside this activity can match code 11 against the request code passed
     * to presenter.onActivityResult.
     */
    public final int accessibilityRequestCode = 11;
    /**
     * Created at field initialization, because registerForActivityResult has to be called before
     * the activity starts.
     */
    private final ActivityResultLauncher<Intent> resultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    this::handleResult);

    private void openTransparentActivity() {
        startActivity(new Intent(GroupAppListingActivity.this, TransparentActivity.class));
    }

    /**
     * Runs for every outcome, including a cancelled settings screen, because the result code is
     * never checked.
     */
    private void handleResult(ActivityResult result) {
        result.getData();
        presenter.onAppProcessed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared before the presenter handles the result.
        BaseActivity.pendingRefresh = false;
        presenter.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // The presenter's onResume runs before super finishes the activity.
        presenter.onResume();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        GroupAppListingComponent.builder()
                .appComponent(BaseApplication.getComponent())
                .groupAppListingModule(new GroupAppListingModule(this))
                .build()
                .inject(this);

        setContentView(binder.getRootView());
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.stop();
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume, so the presenter state is reset ahead of the framework's
        // resume handling.
        presenter.resetState();
        super.onResume();
    }

    /**
     * Only ActivityNotFoundException is caught. startActivityForResult throws it, so in that case
     * no TransparentActivity is posted and a toast reports the error instead; other exceptions
     * propagate.
     */
    public void openAccessibilitySettings() {
        try {
            PremiumFacade.refresh();
            startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), accessibilityRequestCode);
            new Handler().postDelayed(this::openTransparentActivity, 500);
        } catch (ActivityNotFoundException exception) {
            showToast(getString(R.string.sorry_feature_error), true);
        }
    }


    /**
     * Builds a "package:" URI from the name, with no history and no recents entry. Nothing is
     * caught here, so a missing settings activity throws from launch.
     */
    public void openAppDetailsSettings(String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        resultLauncher.launch(intent);
    }
}
