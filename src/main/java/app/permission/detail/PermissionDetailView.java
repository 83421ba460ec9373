/*
 * Builds and drives one app's permission detail screen inside a DetailActivity. The constructor
 * inflates the layout, binds the views, reads the target package from the launching intent, fills
 * the header and risk status, and sends each of the five button clicks into a subject as its view
 * id. Permission groups are loaded only through refresh, which rebuilds the group list and adapter
 * and then rebinds the status. On API levels 29 through 32, each location group is rewritten: its
 * grant flags choose a summary and a selected row, then option rows (allow_all_time,
 * allow_only_using_app, deny) are inserted at the head of its permission list. Callers read state
 * back through the getters and can subscribe to getClickSubject for clicks.
 */
package app.permission.detail;

import io.reactivex.Observable;

import io.reactivex.subjects.PublishSubject;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.screens.detail.DetailActivity;
import com.lorronia.permissionmanager.utils.view.CircularProgressBar;
import com.lorronia.permissionmanager.utils.view.CustomRecyclerView;

import provider.AppListProvider;
import logging.AnalyticsLogger;
import model.appinfo.AppPermissionGroup;
import model.appinfo.PermissionInfo2;
import model.appinfo.RiskScore;
import permission.ui.PermissionGroupAdapter;
import privacy.di.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

import app.permission2.DialogHelper;
import app.permission2.PermissionHelper;
import app.permission2.DateTimeUtils;

public class PermissionDetailView {

    ImageButton backButton;
    ImageView infoButton, appIcon, riskIcon;
    AppCompatTextView appNameText;
    AppCompatTextView packageNameText;
    CircularProgressBar riskProgress;
    AppCompatTextView installedDateText;
    AppCompatTextView applyButton;
    AppCompatTextView keepButton;
    AppCompatTextView forceStopButton;
    AppCompatTextView notFoundText;
    LinearLayout bottomContainer;
    CustomRecyclerView permissionList;
    private View rootView;
    /**
     * Hot subject of clicked view ids: subscribers get only the clicks emitted after they
     * subscribe, and nothing is replayed.
     */
    private final PublishSubject<Integer> clickSubject = PublishSubject.create();
    private String packageName;
    private DetailActivity activity;
    /**
     * Risk level from the last RiskScore. A value of -1 marks an installed app with no
     * permissions, which greys out the risk views and disables apply and keep in bindAppStatus.
     */
    private int riskLevel;
    /**
     * Name of the selected row of a location group, read after its option rows are inserted. It
     * stays null unless a location group was handled on API 29 to 32.
     */
    private String locationPermissionText;
    List<AppPermissionGroup> permissionGroups = new ArrayList<>();
    /**
     * True only when the intent carried both PACKAGE_NAME and a true install-notification flag.
     */
    public boolean launchedFromInstall;
    PermissionGroupAdapter permissionAdapter;
    /**
     * Enabled flag of each group, in the same order as permissionGroups as of the last load.
     */
    List<Boolean> groupStates = new ArrayList<>();
    /**
     * Set by bindAppStatus: false when the package reports as stopped, true otherwise.
     */
    public boolean canForceStop;
    private String selectedPermissionText;
    /**
     * True when the package targets an SDK below 23 (M). It stays false until the first load.
     */
    private boolean legacyPermissions;

    public PermissionDetailView(DetailActivity activity) {
        this.activity = activity;
        rootView = PermissionHelper.inflateLayoutInFrame(activity, R.layout.activity_detail);
        backButton = rootView.findViewById(R.id.iBtnBack);
        infoButton = rootView.findViewById(R.id.iBtnInfo);
        appIcon = rootView.findViewById(R.id.ivAppIcon);
        appNameText = rootView.findViewById(R.id.tvAppName);
        packageNameText = rootView.findViewById(R.id.tvPackageName);
        riskProgress = rootView.findViewById(R.id.cpbRiskValue);
        riskIcon = rootView.findViewById(R.id.ivRiskLevel);
        installedDateText = rootView.findViewById(R.id.tvInstalledDate);
        applyButton = rootView.findViewById(R.id.btnApply);
        keepButton = rootView.findViewById(R.id.btnKeep);
        forceStopButton = rootView.findViewById(R.id.btnForceStop);
        notFoundText = rootView.findViewById(R.id.tvPackageNotFound);
        bottomContainer = rootView.findViewById(R.id.llBottomContainer);
        permissionList = rootView.findViewById(R.id.rvPermissionList);
        // Runs before initData so that bindAppStatus can still hide the info button for an
        // uninstalled package. If it ran afterwards, it would show the button again.
        showInfoButton();
        initData();
        // Listeners are attached last. Every one forwards to onClick, so the subject sees only the
        // view id.
        backButton.setOnClickListener(this::onClick);
        infoButton.setOnClickListener(this::onClick);
        applyButton.setOnClickListener(this::onClick);
        keepButton.setOnClickListener(this::onClick);
        forceStopButton.setOnClickListener(this::onClick);
    }

    private void readIntentExtras() {
        // Reset first so that a missing extra leaves the flag false. packageName stays null
        // without a PACKAGE_NAME extra, and the install flag is read only when the package name is
        // present.
        launchedFromInstall = false;
        if (activity.getIntent().hasExtra("PACKAGE_NAME")) {
            packageName = activity.getIntent().getStringExtra("PACKAGE_NAME");
            if (activity.getIntent().hasExtra("LAUNCHED_FROM_INSTALL_NOTIFICATION")) {
                launchedFromInstall = activity.getIntent().getBooleanExtra("LAUNCHED_FROM_INSTALL_NOTIFICATION", false);
            }
        }
    }

    private void populateHeader() {
        appIcon.setImageDrawable(PermissionHelper.getAppIcon(activity, packageName));
        appNameText.setText(PermissionHelper.getAppLabel(activity.getPackageManager(), packageName));
        packageNameText.setText(packageName);
        installedDateText.setText(DateTimeUtils.formatLongDate(PermissionHelper.getInstallTime(activity.getPackageManager(), packageName)));
        // At construction loadPermissions has not run yet, so legacyPermissions is still false
        // here and the apply label keeps its layout text.
        bindAppStatus();
    }

    private void loadPermissions() {
        permissionGroups = new AppListProvider().getPermissionGroups(activity.getPackageManager(), packageName);
        // The snapshot is taken before any location list gets option rows, so it reflects only the
        // groups' own enabled flags.
        refreshGroupStates();

        int targetSdkVersion = PermissionHelper.getTargetSdkVersion(activity.getPackageManager(), packageName);
        // For example, a target SDK of 22 gives true and a target SDK of 23 gives false.
        legacyPermissions = targetSdkVersion < Build.VERSION_CODES.M;

        // Greys the apply button when there is nothing to change: no groups, a lone group labelled
        // Other Permissions, or a lone storage group on API 30. Only its look changes here, not
        // its enabled state.
        if (permissionGroups.isEmpty() || (permissionGroups.size() == 1
                && (permissionGroups.get(0).getLabel().equalsIgnoreCase("Other Permissions")
                || (permissionGroups.get(0).getPackageName().equalsIgnoreCase("android.permission-group.STORAGE") && Build.VERSION.SDK_INT == Build.VERSION_CODES.R)))) {
            applyButton.setTextColor(activity.getResources().getColor(R.color.colorGraylight));
            applyButton.setBackgroundResource(R.drawable.drawable_btn_gray);
        }
        if (permissionAdapter != null) {
            permissionAdapter = null;
        }
        permissionAdapter = new PermissionGroupAdapter(activity, permissionGroups, legacyPermissions) {
            @Override
            public void onChildClicked(int groupPosition, int childPosition) {
                // On API 29 to 32, a location child with no description records the name of the
                // adapter's selected row, not of the clicked row, in selectedPermissionText and
                // logs it. Every other child opens the details dialog for the clicked permission.
                if (permissionGroups.get(groupPosition).getPackageName().equalsIgnoreCase("android.permission-group.LOCATION") && permissionGroups.get(groupPosition).getPermissions().get(childPosition).getDescription() == null && Build.VERSION.SDK_INT > Build.VERSION_CODES.P && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    selectedPermissionText = permissionAdapter.getChild(groupPosition, permissionAdapter.getSelectedPosition()).getName();
                    AnalyticsLogger.log("permisontext", ":" + selectedPermissionText);
                } else {
                    DialogHelper.showPermissionDetails(activity, permissionGroups.get(groupPosition).getPermissions().get(childPosition));
                }
            }

        };
        permissionList.setAdapter(permissionAdapter);
        for (int i = 0; i < permissionGroups.size(); i++) {
            // Above P and below TIRAMISU covers API levels 29 to 32 inclusive.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                if (permissionGroups.get(i).getPackageName()
                        .equalsIgnoreCase("android.permission-group.LOCATION")) {
                    List<PermissionInfo2> list = permissionGroups.get(i).getPermissions();
                    // The selection pass runs for two or more entries, or for a lone fine or
                    // coarse entry. A lone entry of any other name skips it.
                    if (list.size() > 1 || list.get(0).getName().equalsIgnoreCase("ACCESS_FINE_LOCATION") || list.get(0).getName().equalsIgnoreCase("ACCESS_COARSE_LOCATION")) {
                        // This must come before configureLocationOptions, because the grant checks
                        // read indices 0 to 2 of the original entries. The inserted option rows
                        // would shift those indices.
                        applyLocationSelection(list, i);
                    }

                    configureLocationOptions(list, i);

                    // Read after the insertion, so the name is an option row's label. For example,
                    // with three entries of which one is granted, the selection is 1 and index 1
                    // is now the allow_only_using_app row, so both texts get that label.
                    locationPermissionText = permissionGroups.get(i).getPermissions().get(permissionAdapter.getSelectedPosition()).getName();
                    selectedPermissionText = permissionGroups.get(i).getPermissions().get(permissionAdapter.getSelectedPosition()).getName();
                }
            }
        }
        // The location lists were changed in place after the adapter was built, so the updated
        // groups are handed to it again here.
        permissionAdapter.setGroups(permissionGroups);
    }

    private void configureLocationOptions(List<PermissionInfo2> list, int groupIndex) {
        // With three entries, three option rows go in at 0 to 2, the list grows to six, and arrows
        // are hidden.
        if (list.size() == 3) {
            permissionAdapter.setShowArrows(false);

            list.add(0, new PermissionInfo2(activity.getString(R.string.allow_all_time), null, null, 0));
            list.add(1, new PermissionInfo2(activity.getString(R.string.allow_only_using_app), null, null, 0));
            list.add(2, new PermissionInfo2(activity.getString(R.string.deny), null, null, 0));

        } else if (list.size() == 2) {
            permissionAdapter.setShowArrows(false);

            // Two option rows are used when the pair reads as fine/coarse: a fine entry first,
            // coarse then fine, or a coarse entry second. For example, [ACCESS_COARSE_LOCATION, X]
            // gets three rows, while [X, ACCESS_COARSE_LOCATION] gets two.
            if (list.get(0).getName().equalsIgnoreCase("ACCESS_FINE_LOCATION") || (list.get(1).getName().equalsIgnoreCase("ACCESS_FINE_LOCATION") && list.get(0).getName().equalsIgnoreCase("ACCESS_COARSE_LOCATION")) || list.get(1).getName().equalsIgnoreCase("ACCESS_COARSE_LOCATION")) {
                list.add(0, new PermissionInfo2(activity.getString(R.string.allow_only_using_app), null, null, 0));
                list.add(1, new PermissionInfo2(activity.getString(R.string.deny), null, null, 0));
            } else {
                list.add(0, new PermissionInfo2(activity.getString(R.string.allow_all_time), null, null, 0));
                list.add(1, new PermissionInfo2(activity.getString(R.string.allow_only_using_app), null, null, 0));
                list.add(2, new PermissionInfo2(activity.getString(R.string.deny), null, null, 0));
            }

        } else {
            // Reached for one entry or for more than three entries. Only a fine or coarse first
            // entry gets option rows.
            if (list.get(0).getName().equalsIgnoreCase("ACCESS_FINE_LOCATION") || list.get(0).getName().equalsIgnoreCase("ACCESS_COARSE_LOCATION")) {
                permissionAdapter.setShowArrows(false);

                list.add(0, new PermissionInfo2(activity.getString(R.string.allow_only_using_app), null, null, 0));
                list.add(1, new PermissionInfo2(activity.getString(R.string.deny), null, null, 0));
            } else {
                // No option rows are added, so the entries themselves stay the rows and arrows are
                // shown.
                permissionAdapter.setShowArrows(true);
            }
        }
    }

    private void bindAppStatus() {

        RiskScore riskScore = new PermissionChecker().checkPermissions(activity.getPackageManager(), packageName);

        // A stopped app gets a grey force-stop button and canForceStop false. A running app only
        // sets the flag, without touching the button's look.
        if (PermissionHelper.isAppStopped(activity.getPackageManager(), packageName)) {
            canForceStop = false;
            forceStopButton.setTextColor(activity.getResources().getColor(R.color.colorGraylight));
            forceStopButton.setBackgroundResource(R.drawable.drawable_btn_gray);
        } else {
            canForceStop = true;
        }

        riskLevel = riskScore.getRiskLevel();
        int riskTitleColor = PermissionHelper.getRiskTitleColor(activity, riskScore.getRiskLevel());
        int riskOpacityColor = PermissionHelper.getRiskOpacityColor(activity, riskScore.getRiskLevel());
        riskProgress.setUnfinishedProgressColor(riskOpacityColor);
        // The ring animates to the risk value. The unfinished part uses the level's faint color,
        // and the finished part and the icon use its title color.
        riskProgress.setProgressWithAnimation(riskScore.getRiskValue());
        riskProgress.setFinishedProgressColor(riskTitleColor);
        riskIcon.setColorFilter(riskTitleColor);

        if (legacyPermissions) {
            applyButton.setText(activity.getString(R.string.edit_manually));
        }

        // This returns early, so an uninstalled package never reaches the -1 check below and shows
        // only the not-found text.
        if (!PermissionHelper.isPackageInstalled(activity.getPackageManager(), packageName)) {
            bottomContainer.setVisibility(View.GONE);
            notFoundText.setVisibility(View.VISIBLE);
            installedDateText.setVisibility(View.INVISIBLE);
            riskProgress.setVisibility(View.INVISIBLE);
            riskIcon.setVisibility(View.INVISIBLE);
            infoButton.setVisibility(View.INVISIBLE);
            infoButton.setEnabled(false);
            return;
        }
        // A level of -1 reuses notFoundText to say the app has no permissions, and disables both
        // action buttons.
        if (riskLevel == -1) {
            riskProgress.setVisibility(View.INVISIBLE);
            riskIcon.setVisibility(View.INVISIBLE);
            applyButton.setEnabled(false);
            keepButton.setEnabled(false);
            keepButton.setTextColor(activity.getResources().getColor(R.color.colorGraylight));
            keepButton.setBackgroundResource(R.drawable.drawable_btn_gray);
            notFoundText.setVisibility(View.VISIBLE);
            notFoundText.setText(activity.getString(R.string.app_does_not_have_permissions));
        }
    }

    private void showInfoButton() {
        infoButton.setVisibility(View.VISIBLE);
    }

    /**
     * The summary and selected row are chosen from the grant flags. With three permissions, all
     * granted selects 0, none granted selects 2, and a mix selects 1. With a single fine or coarse
     * entry, or two entries that get only two option rows (the test of configureLocationOptions):
     * any grant selects 0, otherwise 1.
     */
    private void applyLocationSelection(List<PermissionInfo2> list, int groupIndex) {
        if (list.size() == 3) {
            if (list.get(0).isGranted() && list.get(1).isGranted() && list.get(2).isGranted()) {
                permissionGroups.get(groupIndex).setSummary(activity.getString(R.string.allow_all_time));
                permissionAdapter.setSelectedPosition(0);
            } else if (!list.get(0).isGranted() && !list.get(1).isGranted() && !list.get(2).isGranted()) {
                permissionGroups.get(groupIndex).setSummary(activity.getString(R.string.deny));
                permissionAdapter.setSelectedPosition(2);
            } else {
                permissionGroups.get(groupIndex).setSummary(activity.getString(R.string.allow_only_using_app));
                permissionAdapter.setSelectedPosition(1);
            }
        } else if (list.size() == 1 || list.get(0).getName().equalsIgnoreCase("ACCESS_FINE_LOCATION") || (list.get(1).getName().equalsIgnoreCase("ACCESS_FINE_LOCATION") && list.get(0).getName().equalsIgnoreCase("ACCESS_COARSE_LOCATION")) || list.get(1).getName().equalsIgnoreCase("ACCESS_COARSE_LOCATION")) {
            // The size guard lets a lone entry use only its own grant flag.
            if (list.get(0).isGranted() || (list.size() > 1 && list.get(1).isGranted())) {

                permissionGroups.get(groupIndex).setSummary(activity.getString(R.string.allow_only_using_app));
                permissionAdapter.setSelectedPosition(0);
            } else {
                permissionGroups.get(groupIndex).setSummary(activity.getString(R.string.deny));
                permissionAdapter.setSelectedPosition(1);
            }
        } else {
            // Entries that get three option rows: both of the first two granted selects 0
            // (allow_all_time), neither selects 2 (deny), and exactly one selects 1
            // (allow_only_using_app).
            if (list.get(0).isGranted() && list.get(1).isGranted()) {
                permissionGroups.get(groupIndex).setSummary(activity.getString(R.string.allow_all_time));
                permissionAdapter.setSelectedPosition(0);
            } else if (!list.get(0).isGranted() && !list.get(1).isGranted()) {
                permissionGroups.get(groupIndex).setSummary(activity.getString(R.string.deny));
                permissionAdapter.setSelectedPosition(2);
            } else {
                permissionGroups.get(groupIndex).setSummary(activity.getString(R.string.allow_only_using_app));
                permissionAdapter.setSelectedPosition(1);
            }
        }

    }

    private void animateIcon() {
        // Any exception from loading or starting the animation is dropped, so the delayed replay
        // cannot crash the screen.
        try {
            Animation introAnim = AnimationUtils.loadAnimation(activity, R.anim.expand_in);
            riskIcon.startAnimation(introAnim);
        } catch (Exception ignored) {
            // ignore
        }
    }


    private void reloadPermissions() {
        loadPermissions();
    }

    public void startIntroAnimation() {
        Animation introAnim = AnimationUtils.loadAnimation(activity, R.anim.expand_in);
        riskIcon.startAnimation(introAnim);
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one, such as the main thread. The icon animates again 4000 ms later.
        new Handler().postDelayed(() -> animateIcon(), 4000);
    }

    void disableKeepButton() {
        // Disables the button and also greys its text and background, matching the look
        // bindAppStatus uses for -1.
        keepButton.setEnabled(false);
        keepButton.setTextColor(activity.getResources().getColor(R.color.colorGraylight));
        keepButton.setBackgroundResource(R.drawable.drawable_btn_gray);
    }


    void enableKeepButton() {
        keepButton.setEnabled(true);
    }

    String getAppName() {
        // An empty or missing label falls back to the app_name string resource.
        if (TextUtils.isEmpty(appNameText.getText()))
            return activity.getResources().getString(R.string.app_name);
        else return appNameText.getText().toString();

    }

    String getPackageName() {
        // Returns an empty string instead of null when the intent carried no package name.
        if (TextUtils.isEmpty(packageName))
            return "";
        else return packageName;
    }

    int getRiskLevel() {
        return riskLevel;
    }

    public String getLocationPermissionText() {
        return locationPermissionText;
    }

    String getSelectedText() {
        return selectedPermissionText;
    }

    public View getRootView() {
        return rootView;
    }

    private void initData() {
        readIntentExtras();
        populateHeader();
    }

    private void refreshGroupStates() {
        // Cleared first so that each reload rebuilds the list rather than appending to it.
        groupStates.clear();
        for (AppPermissionGroup group : permissionGroups)
            groupStates.add(group.isEnabled());
    }

    boolean isLegacy() {
        return legacyPermissions;
    }

    /**
     * Exposed as an Observable, so callers can subscribe but cannot emit into the subject.
     */
    Observable<Integer> getClickSubject() {
        return clickSubject;
    }

    void onClick(View view) {
        try {
            // The clicked view's id is passed to clickSubject.onNext. Any exception it throws is
            // swallowed, so one failing click handler does not take down the screen.
            clickSubject.onNext(view.getId());
        } catch (Exception ignored) {
            // ignore
        }
    }

    void refresh() {
        // The reload replaces the adapter and groups each time; status is bound after it, so the
        // legacy label follows this load.
        reloadPermissions();
        bindAppStatus();
    }
}
