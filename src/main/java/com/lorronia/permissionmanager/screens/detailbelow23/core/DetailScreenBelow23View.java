/*
 * Builds and fills the detail layout for one app. The constructor inflates the layout into a
 * frame, binds the views, reads the package name from the launching intent, fills in icon, label,
 * install date, risk ring and Apply text, and loads the app's permission groups into the list.
 * Clicks on the five action and toolbar buttons are not acted on here; each is pushed as its view
 * ID into clickSubject, which getClickSubject exposes as an Observable. updateApplyButton and
 * updateForceStopButton re-read the app's current state each time they are called.
 */
package com.lorronia.permissionmanager.screens.detailbelow23.core;

import io.reactivex.Observable;

import io.reactivex.subjects.PublishSubject;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.core.common.utils.AppUtils;
import app.permission2.DateTimeUtils;
import app.permission2.DialogHelper;
import app.permission2.PermissionHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.screens.detailbelow23.DetailBelow23Activity;
import com.lorronia.permissionmanager.utils.view.CircularProgressBar;
import com.lorronia.permissionmanager.utils.view.CustomRecyclerView;


import java.util.List;

import model.appinfo.AppPermissionGroup;
import model.appinfo.RiskScore;
import permission.ui.PermissionGroupAdapter;
import privacy.di.PermissionChecker;
import provider.AppListProvider;

public class DetailScreenBelow23View {
    @BindView(R.id.iBtnBack)
    ImageButton iBtnBack;
    @BindView(R.id.iBtnInfo)
    ImageView iBtnInfo;
    @BindView(R.id.ivAppIcon)
    ImageView ivAppIcon;
    @BindView(R.id.tvAppName)
    AppCompatTextView tvAppName;
    @BindView(R.id.tvPackageName)
    AppCompatTextView tvPackageName;
    @BindView(R.id.cpbRiskValue)
    CircularProgressBar cpbRiskValue;
    @BindView(R.id.ivRiskLevel)
    ImageView ivRiskLevel;
    @BindView(R.id.tvInstalledDate)
    AppCompatTextView tvInstalledDate;
    @BindView(R.id.btnApply)
    AppCompatTextView btnApply;
    @BindView(R.id.btnKeep)
    AppCompatTextView btnKeep;
    @BindView(R.id.btnForceStop)
    AppCompatTextView btnForceStop;
    @BindView(R.id.tvPackageNotFound)
    AppCompatTextView tvPackageNotFound;
    @BindView(R.id.llBottomContainer)
    LinearLayout llBottomContainer;
    @BindView(R.id.rvPermissionList)
    CustomRecyclerView rvPermissionList;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;

    /**
     * whether this screen was opened from the install notification.
     */
    public boolean launchedFromInstallNotification;
    PermissionGroupAdapter permissionAdapter;
    List<AppPermissionGroup> permissions;
    private DetailBelow23Activity activity;
    private final PublishSubject<Integer> clickSubject = PublishSubject.create();
    private View rootView;
    private boolean systemApp;
    private String packageName;

    public DetailScreenBelow23View(DetailBelow23Activity activity) {
        this.activity = activity;
        rootView = PermissionHelper.inflateLayoutInFrame(activity, R.layout.activity_detail);
        ButterKnife.bind(this, rootView);

        // showInfoButton runs before init so that bindAppDetails can hide the info button again
        // for a package that is not installed.
        showInfoButton();

        init();
    }

    private void readIntentExtras() {

        // Reset before reading: the flag is set only when both PACKAGE_NAME and the notification
        // extra are present, and stays false otherwise.
        launchedFromInstallNotification = false;

        // Without PACKAGE_NAME, packageName stays null and every later lookup receives null.
        if (activity.getIntent().hasExtra("PACKAGE_NAME")) {
            packageName = activity.getIntent().getStringExtra("PACKAGE_NAME");
            if (activity.getIntent().hasExtra("LAUNCHED_FROM_INSTALL_NOTIFICATION")) {
                launchedFromInstallNotification = activity.getIntent().getBooleanExtra("LAUNCHED_FROM_INSTALL_NOTIFICATION", false);
            }
        }
    }

    private void init() {
        // Order matters: the package name must be read before bindAppDetails and
        // setupPermissionList, which both look the app up by it.
        readIntentExtras();

        bindAppDetails();

        setupPermissionList();
    }

    private void bindAppDetails() {
        ivAppIcon.setImageDrawable(PermissionHelper.getAppIcon(activity, packageName));
        tvAppName.setText(PermissionHelper.getAppLabel(activity.getPackageManager(), packageName));
        tvPackageName.setText(packageName);
        tvInstalledDate.setText(DateTimeUtils.formatDate(PermissionHelper.getInstallTime(activity.getPackageManager(), packageName)));

        // Stored for isSystemApp, and also decides the Apply label just below.
        systemApp = PermissionHelper.isSystemPackage(activity.getPackageManager(), packageName);

        // For an app that is not a system app, Apply reads "uninstall". Otherwise its text follows
        // the app's enabled state.
        if (!systemApp)
            btnApply.setText(activity.getString(R.string.uninstall));
        else
            updateApplyButton();

        // One RiskScore supplies both the ring's progress and, through its level, the color shared
        // by the ring and the risk icon.
        RiskScore appRiskValue = new PermissionChecker().checkPermissions(activity.getPackageManager(), packageName);

        int color = PermissionHelper.getRiskTitleColor(activity, appRiskValue.getRiskLevel());
        cpbRiskValue.setProgressWithAnimation(appRiskValue.getRiskValue());
        cpbRiskValue.setFinishedProgressColor(color);
        ivRiskLevel.setColorFilter(color);

        // A package that is not installed takes priority over the no-permission case: the whole
        // bottom action bar is removed, the not-found message shows, and the info button is hidden
        // and disabled.
        if (!PermissionHelper.isPackageInstalled(activity.getPackageManager(), packageName)) {
            llBottomContainer.setVisibility(View.GONE);
            tvPackageNotFound.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps these views' space, so the header layout does not
            // shift.
            tvInstalledDate.setVisibility(View.INVISIBLE);
            cpbRiskValue.setVisibility(View.INVISIBLE);
            ivRiskLevel.setVisibility(View.INVISIBLE);
            iBtnInfo.setVisibility(View.INVISIBLE);
            iBtnInfo.setEnabled(false);
        }
        // a risk level of -1 means the app has no permissions, so hide the risk and disable Apply and Keep
        else if (appRiskValue.getRiskLevel() == -1) {
            cpbRiskValue.setVisibility(View.INVISIBLE);
            ivRiskLevel.setVisibility(View.INVISIBLE);
            btnApply.setEnabled(false);
            btnKeep.setEnabled(false);

            tvPackageNotFound.setVisibility(View.VISIBLE);
            tvPackageNotFound.setText(activity.getString(R.string.app_does_not_have_permissions));
        }
    }

    private void showInfoButton() {
        iBtnInfo.setVisibility(View.VISIBLE);
    }

    private void setupPermissionList() {
        permissions = new AppListProvider().getPermissionGroups(activity.getPackageManager(), packageName);
        // onChildClicked reads the permissions field at click time and indexes it with the
        // adapter's positions, so that field must stay the same list the adapter was given.
        permissionAdapter = new PermissionGroupAdapter(activity, permissions, false) {
            @Override
            public void onChildClicked(int groupPosition, int childPosition) {
                DialogHelper.showPermissionDetails(activity, permissions.get(groupPosition).getPermissions().get(childPosition));
            }
        };
        rvPermissionList.setAdapter(permissionAdapter);
    }

    String getAppName() {
        // Falls back to this app's own app_name string when the label view holds no text.
        if (TextUtils.isEmpty(tvAppName.getText()))
            return activity.getResources().getString(R.string.app_name);
        else
            return tvAppName.getText().toString();
    }

    String getPackageName() {
        // Returns an empty string instead of null when no package name was read from the intent.
        if (TextUtils.isEmpty(packageName))
            return "";
        else
            return packageName;
    }

    public View getRootView() {
        return rootView;
    }

    @SuppressWarnings ("unused")
    @OnClick ( {R.id.btnApply, R.id.btnKeep, R.id.btnForceStop, R.id.iBtnBack, R.id.iBtnInfo} )
    void onViewClicked(View view) {
        try {
            // Emits the clicked view's ID, and subscribers tell the buttons apart by comparing it
            // with the R.id values. Any exception raised during the emission is printed and the
            // click is dropped.
            clickSubject.onNext(view.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    boolean isSystemApp() {
        return systemApp;
    }

    Observable<Integer> getClickSubject() {
        return clickSubject;
    }

    void updateApplyButton() {
        // The label names the action available now: an enabled app offers disable, a disabled one
        // offers enable.
        if (AppUtils.isAppEnabled(activity.getPackageManager(), packageName))
            btnApply.setText(activity.getString(R.string.disable));
        else
            btnApply.setText(activity.getString(R.string.enable));
    }

    void updateForceStopButton() {
        // Force Stop is disabled for an app that is already stopped and enabled otherwise.
        if (PermissionHelper.isAppStopped(activity.getPackageManager(), packageName))
            btnForceStop.setEnabled(false);
        else
            btnForceStop.setEnabled(true);
    }
}
