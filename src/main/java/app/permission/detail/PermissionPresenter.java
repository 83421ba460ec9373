/*
 * Drives a permission detail screen. Button clicks from the detail view lead to one of four
 * things: a dialog, an overlay service that works through the system app settings, saving the app
 * to a keep list, or leaving the screen. The click subscription and two broadcast receivers are
 * set up in onStart and torn down in onStop, so those calls must come in pairs. Each resume can
 * refresh the view, and if a change flow was started before leaving, it records the risk level
 * from before and after in preferences. Unsaved changes are found by comparing each group's
 * isEnabled with groupStates at the same index, and on API 29–32 also by comparing the selected
 * location text with lastNode.
 */
package app.permission.detail;

import io.reactivex.disposables.CompositeDisposable;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.screens.home.HomeActivity;
import com.lorronia.permissionmanager.screens.splash.core.SplashScreenExtra;
import com.lorronia.permissionmanager.services.OverlayServiceForForceStop;
import com.lorronia.permissionmanager.services.OverlayServiceForPermission;

import model.appinfo.AppPermissionGroup;

import io.reactivex.disposables.Disposable;

import logging.AnalyticsLogger;

import app.permission2.DialogHelper;
import app.permission2.PermissionHelper;
import app.permission2.PermissionLists;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionPresenter {
    private PermissionDetailView detailView;
    private ScreenView view;
    /**
     * Set just before leaving for app settings, by applyPermissionChanges or onSkipApply. onResume
     * uses it to write one history entry and then clears it.
     */
    private boolean shouldSaveHistory = false;
    private CompositeDisposable lifecycleBinder;
    /**
     * True means the next onResume refreshes the view. onAccessibilityCancel, or a canceled result
     * for request 11 or 112, sets it false so that one resume skips the refresh. That resume sets
     * it back to true.
     */
    private boolean skipNextResume = true;
    /**
     * Risk level read in onResume before refresh, so it holds the level from before the user came
     * back.
     */
    private int initialState;
    /**
     * Filled by collectChangedPermissions. It is sent to the overlay service and later matched
     * against permissionGroups in buildChangeSummary.
     */
    private List<AppPermissionGroup> changedPermissions = new ArrayList<>();
    /**
     * True when collectChangedPermissions found no individual change and returned the whole group
     * list. It chooses the branch in buildChangeSummary.
     */
    private boolean showAllPermissions;
    String lastNode = "";

    /**
     * Registered in onStart for the CHANGES_APPLIED action. If the extra is missing or false,
     * nothing happens.
     */
    private final BroadcastReceiver changesAppliedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("ACCESSIBILITY_WORKED")) {
                if (intent.getBooleanExtra("ACCESSIBILITY_WORKED", false)) {
                    detailView.startIntroAnimation();
                }
            }
        }
    };

    /**
     * Registered by registerAdReceiver for the "permissionmanager.displayAd" action. The screen
     * backs out only when isAccessibilitySuccess is present and false, because a missing extra
     * reads as true.
     */
    BroadcastReceiver accessibilityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getBooleanExtra("isAccessibilitySuccess", true)) {
                view.getActivity().onBackPressed();
            }
        }
    };

    /**
     * The first argument is stored as view and the second as detailView.
     */
    public PermissionPresenter(ScreenView screenView, PermissionDetailView detailView, CompositeDisposable lifecycleBinder) {
        view = screenView;
        this.detailView = detailView;
        this.lifecycleBinder = lifecycleBinder;

    }

    /**
     * Receives ids from the view's click subject, and any id not listed is ignored. It is declared
     * to throw Exception so it can be passed as the subscriber's consumer.
     */
    private void onButtonClicked(Integer btnId) throws Exception {
        switch (btnId) {
            // For example, a single group labeled "Other Permissions" shows the risk-free dialog,
            // while any two groups go to the apply dialog.
            case R.id.btnApply: {

                // Nothing to change: no groups, or only "Other Permissions" / storage on Android 11
                if (detailView.permissionGroups.isEmpty() || (detailView.permissionGroups.size() == 1 && (detailView.permissionGroups.get(0).getLabel().equalsIgnoreCase("Other Permissions") || (detailView.permissionGroups.get(0).getPackageName().equalsIgnoreCase("android.permission-group.STORAGE") && Build.VERSION.SDK_INT == Build.VERSION_CODES.R)))) {
                    showRiskFreeDialog();
                } else {
                    showApplyDialog();
                }

                break;
            }

            case R.id.btnForceStop: {
                // When canForceStop is false, a centered toast is shown instead and no service is
                // started.
                if (detailView.canForceStop) {
                    startForceStop();
                } else {
                    Toast toast = Toast.makeText(view.getActivity(), R.string.force_stop_enable, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            }

            case R.id.iBtnBack: {
                view.getActivity().onBackPressed();
                break;
            }

            case R.id.btnKeep: {
                showKeepDialog();
                break;
            }

            case R.id.iBtnInfo: {
                showInfo();
                break;
            }
        }
    }

    private void closeScreen() {
        view.finishScreen();
    }

    /**
     * Registered as not exported, so only broadcasts sent from within this app can reach it.
     * onStop unregisters it.
     */
    private void registerAdReceiver() {
        ContextCompat.registerReceiver(view.getActivity(), accessibilityReceiver, new IntentFilter("permissionmanager.displayAd"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Subscribes with only an item handler. onStart adds the returned Disposable to
     * lifecycleBinder so that onStop's dispose ends it.
     */
    private Disposable createClickListener() {
        return detailView.getClickSubject().subscribe(this::onButtonClicked);
    }

    /**
     * Button handler of the accessibility prompt. Clearing skipNextResume means that coming back
     * from accessibility settings skips one refresh.
     */
    private void onAccessibilityCancel(View v) {
        skipNextResume = false;
        view.openAccessibilitySettings();
    }

    private void onApplyConfirmed(View v) {
        // hasAnyPermission is set before the accessibility check, so it stays set even when that
        // check returns early; the risk lists reload on their next resume.
        PermissionLists.hasAnyPermission = true;
        if (!checkAccessibilityEnabled()) return;
        // Besides answering, this call marks changed groups with the system flag, which
        // applyPermissionChanges reads on API 29 and up.
        if (!hasUnsavedChanges()) {
            Toast toast = Toast.makeText(view.getActivity(), R.string.please_make_some_changes, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

        } else {
            // The result is kept for the service extra in applyPermissionChanges and for
            // buildChangeSummary when history is saved.
            changedPermissions = collectChangedPermissions(false);
            applyPermissionChanges();
        }
    }

    private void onSkipApply(View v) {
        PermissionLists.hasAnyPermission = true;
        // Opens app settings for manual changes. shouldSaveHistory makes the next resume log the
        // before and after risk levels.
        changedPermissions = collectChangedPermissions(true);
        PermissionLists.isLeavingApp = true;
        shouldSaveHistory = true;
        view.openAppSettings(detailView.getPackageName());
    }

    private void openAppSettings(View v) {
        view.openAppSettings(detailView.getPackageName());
    }

    /**
     * Adds the package to KEEP_APPS before finishing. The next time this screen resumes for the
     * package, applyKeepState disables the Keep button.
     */
    private void onKeepConfirmed(View v) {
        PermissionLists.isLeavingApp = true;
        saveCalroTor();
        closeScreen();
    }

    private void onExitConfirmed(View v) {
        exitToHome();
    }

    private void showKeepDialog() {
        DialogHelper.showKeepApp(view.getActivity(), detailView.getAppName(), this::onKeepConfirmed);
    }

    private void showInfo() {
        DialogHelper.showDetailInfo(view.getActivity());
    }

    private void showRiskFreeDialog() {
        DialogHelper.showAlert(view.getActivity(), view.getActivity().getString(R.string.title_risk_free_app),
                view.getActivity().getString(R.string.no_app_permission_msg), view.getActivity().getString(R.string.ok),
                true, ((dialog, which) -> dialog.dismiss()));
    }

    /**
     * Only request codes 11 and 112 are handled. A canceled result there makes the following
     * resume skip its refresh.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11 || requestCode == 112) {
            if (resultCode == Activity.RESULT_CANCELED) skipNextResume = false;
        }
    }

    /**
     * With no changes the screen exits to home right away. Otherwise a dialog asks first, and its
     * confirm button leads to the same exit.
     */
    public void onBackPressed() {
        if (!hasUnsavedChanges()) exitToHome();
        else DialogHelper.showNoChangesMade(view.getActivity(), this::onExitConfirmed);
    }

    /**
     * Clears isLeavingApp on each start, then subscribes to clicks and registers both receivers.
     * onStop unregisters the same two.
     */
    public void onStart() {
        PermissionLists.isLeavingApp = false;

        lifecycleBinder.add(createClickListener());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lorronia.permissionmanager.CHANGES_APPLIED");

        ContextCompat.registerReceiver(view.getActivity(), changesAppliedReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        registerAdReceiver();
    }

    /**
     * Both receivers are unregistered and the binder is disposed, which ends the click
     * subscription added in onStart.
     */
    public void onStop() {
        view.getActivity().unregisterReceiver(changesAppliedReceiver);
        view.getActivity().unregisterReceiver(accessibilityReceiver);
        lifecycleBinder.dispose();
    }

    /**
     * The order matters. Keep state is shown first, then the risk level is taken before
     * refresh, so history records the level from before returning against the level after.
     */
    public void onResume() {
        if (skipNextResume) {
            applyKeepState();
            initialState = detailView.getRiskLevel();
            detailView.refresh();
            if (shouldSaveHistory) {
                saveHistory(initialState, detailView.getRiskLevel());
                shouldSaveHistory = false;
            }
        } else {
            // Resetting here limits the skip to a single resume.
            skipNextResume = true;
        }
        // Clears the counter and the three flags that applyPermissionChanges and startForceStop
        // set, whether or not this resume refreshed.
        SplashScreenExtra.completedPermissionCount = 0;
        AppPref.getInstance(view.getActivity()).setValue("CALLED_FOR_FORCE_STOP", false);
        AppPref.getInstance(view.getActivity()).setValue("CALLED_FOR_PERMISSION", false);
        AppPref.getInstance(view.getActivity()).setValue("PERMISSION_COMPLETED_STATUS", false);
        // Becomes the baseline that hasUnsavedChanges, collectChangedPermissions and
        // applyPermissionChanges compare getSelectedText() against.
        lastNode = detailView.getLocationPermissionText();

    }

    /**
     * The stored key is "package,time,before,after" followed by the change summary. For example,
     * "pkg,<time>,3,2,Camera:android.permission-group.CAMERA:false" records a drop from risk
     * level 3 to 2.
     */
    private void saveHistory(int initialState, int newState) {
        // buildChangeSummary returns a string that starts with a comma when it is non-empty. An
        // empty summary leaves a key of only the four leading fields.
        String key = detailView.getPackageName().concat(",").concat(String.valueOf(System.currentTimeMillis())).concat(",").concat(String.valueOf(initialState).concat(",")).concat(String.valueOf(newState)).concat(buildChangeSummary());
        AnalyticsLogger.log("datagroup", ":" + key);
        AppPref pref = AppPref.getInstance(view.getActivity());
        // A new set is built and written back, so the stored value is replaced rather than changed
        // in place. The timestamp in the key keeps repeated saves for one package apart unless
        // they fall in the same millisecond.
        Set<String> history = pref.getStringSet("HISTORY_APPS", new HashSet<>());
        Set<String> updatedHistory = new HashSet<>();
        updatedHistory.addAll(history);
        updatedHistory.add(key);
        pref.setStringSet("HISTORY_APPS", updatedHistory);
    }

    /**
     * Same copy-and-write pattern as saveHistory. A package already in KEEP_APPS leaves the set as
     * it was.
     */
    private void saveCalroTor() {
        AppPref pref = AppPref.getInstance(view.getActivity());
        Set<String> calroTor = pref.getStringSet("KEEP_APPS", new HashSet<>());
        Set<String> updatedCalroTor = new HashSet<>();
        updatedCalroTor.addAll(calroTor);
        updatedCalroTor.add(detailView.getPackageName());
        pref.setStringSet("KEEP_APPS", updatedCalroTor);
    }

    /**
     * Writes one entry per group for the accessibility flow, then starts the permission overlay
     * service and opens the app's settings, where the service makes the changes. The branch
     * depends on the API level: 29–32, 33 and up, or 28 and below.
     */
    private void applyPermissionChanges() {
        SplashScreenExtra.actionCount = 0;
        PermissionLists.isLeavingApp = true;
        shouldSaveHistory = true;
        AnalyticsLogger.log("Permission Text", "<>>>>>>>>>>>>>>>>" + detailView.getSelectedText());
        AppPref pref = AppPref.getInstance(view.getActivity());
        Set<String> dataList = new HashSet<>();

        // API 29–32. The location group takes the selected text as its option and is flagged when
        // that text differs from lastNode. For example, lastNode "A" and selected text "B" flag it
        // and add "<label>,<enabled>,B".
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            for (AppPermissionGroup group : detailView.permissionGroups) {
                if (group.getPackageName().equalsIgnoreCase(Manifest.permission_group.LOCATION)) {
                    group.setIconUrl(detailView.getSelectedText());
                    if (lastNode!=null && detailView.getSelectedText() != null && !lastNode.equals(detailView.getSelectedText())) {
                        group.setSystemFlag(true);
                    }
                }
                String optionText = group.getIconUrl();
                // An empty option becomes a single space, so each entry here still has three
                // comma-separated fields.
                if (TextUtils.isEmpty(optionText)) optionText = " ";
                // Only flagged groups are written. Flags come from hasUnsavedChanges or from the
                // location check above.
                if (group.isSystemFlag()) {

                    dataList.add(group.getLabel() + "," + group.isEnabled() + "," + optionText);
                }

            }
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            for (AppPermissionGroup group : detailView.permissionGroups) {
                if (group.getPackageName().equalsIgnoreCase(Manifest.permission_group.LOCATION) || group.getPackageName().equalsIgnoreCase(Manifest.permission_group.MICROPHONE) || group.getPackageName().equalsIgnoreCase(Manifest.permission_group.CAMERA)) {
                    group.setIconUrl("changedNode");
                    if (lastNode!=null && detailView.getSelectedText() != null && !lastNode.equals(detailView.getSelectedText())) {
                        group.setSystemFlag(true);
                    }
                }
                String optionText = group.getIconUrl();
                if (TextUtils.isEmpty(optionText)) optionText = " ";
                if (group.isSystemFlag()) {

                    dataList.add(group.getLabel() + "," + group.isEnabled() + "," + optionText);
                }

            }
        } else {
            for (AppPermissionGroup group : detailView.permissionGroups)
                dataList.add(group.getLabel() + "," + group.isEnabled());
        }
        // The whole set is replaced on each call, so entries from an earlier apply do not carry
        // over.
        pref.setStringSet("PERMISSION_LIST_FOR_ACCESSIBILITY", dataList);
        Intent intent = new Intent(view.getActivity(), OverlayServiceForPermission.class);
        intent.putExtra("PACKAGE_NAME", detailView.getPackageName());
        // Copied into an ArrayList because the parcelable list extra takes that type.
        intent.putParcelableArrayListExtra("PERMISSION_LIST", new ArrayList<>(changedPermissions));
        view.getActivity().startService(intent);
        view.openAppSettings(detailView.getPackageName());
        // Marks the permission flow as active and the force-stop flow as inactive. onResume clears
        // all three flags.
        AppPref.getInstance(view.getActivity()).setValue("CALLED_FOR_PERMISSION", true);
        AppPref.getInstance(view.getActivity()).setValue("PERMISSION_COMPLETED_STATUS", false);
        AppPref.getInstance(view.getActivity()).setValue("CALLED_FOR_FORCE_STOP", false);


    }

    /**
     * Pairs each entry of changedPermissions with every group in permissionGroups whose label
     * matches, ignoring case. A label that appears in several groups can therefore add several
     * items.
     */
    private String buildChangeSummary() {
        List<AppPermissionGroup> updatedItems = new ArrayList<>();
        if (showAllPermissions) {
            for (AppPermissionGroup changed : changedPermissions) {
                for (AppPermissionGroup all : detailView.permissionGroups) {
                    if (changed.getLabel().equalsIgnoreCase(all.getLabel())) {
                        if (changed.getPackageName().equalsIgnoreCase(Manifest.permission_group.LOCATION)) {

                            // On API 29–32 the location groups are compared by summary text, not
                            // by grant state. The summary is copied into iconUrl for both sides
                            // before comparing.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                                changed.setIconUrl(changed.getSummary());
                                all.setIconUrl(all.getSummary());
                                if (!String.valueOf(changed.getSummary()).equalsIgnoreCase(String.valueOf(all.getSummary()))) {
                                    // A new summary equal to one of the two string resources also
                                    // sets the matching while-in-use or all-the-time flag on the
                                    // group.
                                    if (all.getIconUrl().equalsIgnoreCase(view.getActivity().getString(R.string.allow_only_using_app))) {
                                        all.setWhileInUse(true);
                                    } else if (all.getIconUrl().equalsIgnoreCase(view.getActivity().getString(R.string.allow_all_time))) {
                                        all.setAllTheTime(true);
                                    }
                                    // For example, old summary "X" and new summary "Y" give the
                                    // display name "X/to/Y", which the loop below adds as
                                    // ":locationforone:X/to/Y".
                                    all.setDisplayName(changed.getIconUrl().concat("/to/").concat(all.getIconUrl()));

                                    updatedItems.add(all);
                                }
                            } else {
                                if (!String.valueOf(changed.isEnabled()).equalsIgnoreCase(String.valueOf(all.isEnabled()))) {
                                    updatedItems.add(all);
                                }
                            }
                        } else {

                            if (!String.valueOf(changed.isEnabled()).equalsIgnoreCase(String.valueOf(all.isEnabled()))) {
                                updatedItems.add(all);
                            }
                        }
                    }
                }
            }

        } else {

            // Used when only the changed groups were collected. The location handling repeats the
            // branch above.
            for (AppPermissionGroup changed : changedPermissions) {
                for (AppPermissionGroup all : detailView.permissionGroups) {
                    if (changed.getLabel().equalsIgnoreCase(all.getLabel())) {
                        if (changed.getPackageName().equalsIgnoreCase(Manifest.permission_group.LOCATION)) {

                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                                changed.setIconUrl(changed.getSummary());
                                all.setIconUrl(all.getSummary());
                                if (!String.valueOf(changed.getSummary()).equalsIgnoreCase(String.valueOf(all.getSummary()))) {
                                    if (all.getIconUrl().equalsIgnoreCase(view.getActivity().getString(R.string.allow_only_using_app))) {
                                        all.setWhileInUse(true);
                                    } else if (all.getIconUrl().equalsIgnoreCase(view.getActivity().getString(R.string.allow_all_time))) {
                                        all.setAllTheTime(true);
                                    }
                                    all.setDisplayName(changed.getIconUrl().concat("/to/").concat(all.getIconUrl()));

                                    updatedItems.add(all);
                                }
                            } else {
                                if (String.valueOf(changed.isEnabled()).equalsIgnoreCase(String.valueOf(all.isEnabled()))) {
                                    updatedItems.add(all);
                                }
                            }
                        } else {
                            if (String.valueOf(changed.isEnabled()).equalsIgnoreCase(String.valueOf(all.isEnabled()))) {
                                updatedItems.add(all);
                            }
                        }
                    }
                }
            }

        }
        // Each item adds ",label:package:state", where state is isWhileInUse if that is true and
        // isEnabled otherwise. For example, a disabled camera group gives
        // ",Camera:android.permission-group.CAMERA:false". No items gives "".
        String changes = "";
        for (AppPermissionGroup permission : updatedItems) {
            if (permission.isWhileInUse())
                changes = changes.concat(",").concat(permission.getLabel()).concat(":").concat(permission.getPackageName()).concat(":").concat(String.valueOf(permission.isWhileInUse()));
            else
                changes = changes.concat(",").concat(permission.getLabel()).concat(":").concat(permission.getPackageName()).concat(":").concat(String.valueOf(permission.isEnabled()));

            if (!TextUtils.isEmpty(permission.getDisplayName())) {
                changes = changes.concat(":").concat("locationforone").concat(":").concat(permission.getDisplayName());
            }
        }
        return changes;
    }

    /**
     * The Keep button is disabled exactly when the package is already in KEEP_APPS, so a kept app
     * cannot be added again from here.
     */
    private void applyKeepState() {
        AppPref preferences = AppPref.getInstance(view.getActivity());

        Set<String> keptApps = preferences.getStringSet("KEEP_APPS", new HashSet<>());
        if (keptApps.contains(detailView.getPackageName())) {
            detailView.disableKeepButton();
        } else {
            detailView.enableKeepButton();
        }
    }

    /**
     * Legacy apps get a message whose button opens their settings directly. The others choose
     * between the automatic flow (onApplyConfirmed) and the manual flow (onSkipApply).
     */
    private void showApplyDialog() {
        if (detailView.isLegacy()) {
            DialogHelper.showAppBelow23Message(view.getActivity(), view.getActivity().getString(R.string.dialog_app_below_23_desc), this::openAppSettings);
        } else {
            DialogHelper.showAutomaticOrManual(view.getActivity(), this::onApplyConfirmed, this::onSkipApply);
        }
    }

    private void exitToHome() {
        // Home is started before finishing when launchedFromInstall is set, else after finish when
        // the intent carries the chart extra; never both.
        if (detailView.launchedFromInstall) {
            Intent intent = new Intent(view.getActivity(), HomeActivity.class);
            view.getActivity().startActivity(intent);
            PermissionLists.enabled = true;
        }
        view.getActivity().finish();
        if (!detailView.launchedFromInstall && view.getActivity().getIntent().hasExtra(PermissionLists.fromChartKey)) {
            view.getActivity().startActivity(new Intent(view.getActivity(), HomeActivity.class));
        }
    }

    /**
     * Checks accessibility first and returns if it is off. The flags are set the other way round
     * from applyPermissionChanges, so only the force-stop flag is true; onResume clears them.
     */
    private void startForceStop() {
        if (!checkAccessibilityEnabled()) return;
        PermissionLists.isLeavingApp = true;
        Intent intent = new Intent(view.getActivity(), OverlayServiceForForceStop.class);
        intent.putExtra("PACKAGE_NAME", detailView.getPackageName());
        view.getActivity().startService(intent);
        view.openAppSettings(detailView.getPackageName());
        AppPref.getInstance(view.getActivity()).setValue("CALLED_FOR_PERMISSION", false);
        AppPref.getInstance(view.getActivity()).setValue("PERMISSION_COMPLETED_STATUS", false);
        AppPref.getInstance(view.getActivity()).setValue("CALLED_FOR_FORCE_STOP", true);


    }

    /**
     * When accessibility is off, shows a prompt whose button leads to onAccessibilityCancel and
     * returns false, so callers stop.
     */
    private boolean checkAccessibilityEnabled() {
        if (!PermissionHelper.isAccessibilityEnabled(view.getActivity())) {
            DialogHelper.showAskPermission(view.getActivity(), view.getActivity().getString(R.string.dialog_accessibility_desc), this::onAccessibilityCancel);
            return false;
        }
        return true;
    }

    /**
     * Assumes groupStates is index-aligned with permissionGroups. Besides answering, it marks
     * every group whose grant state differs as changed, and applyPermissionChanges later relies on
     * those marks.
     */
    private boolean hasUnsavedChanges() {
        // The loop both sets the result and flags each differing group. For example, enabled true
        // with a stored state of false flags that group. Flags are set here but never cleared.
        boolean isModified = false;
        for (int i = 0; i < detailView.permissionGroups.size(); i++) {
            if (detailView.permissionGroups.get(i).isEnabled() != detailView.groupStates.get(i))
                isModified = true;


            if (detailView.permissionGroups.get(i).isEnabled() != detailView.groupStates.get(i)) {
                detailView.permissionGroups.get(i).setSystemFlag(true);
            }
        }

        // On API 29–32 a changed location selection counts as a change even when no grant state
        // differs. The flags from the loop above are already set by then.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (lastNode!=null && detailView.getSelectedText() != null && !lastNode.equals(detailView.getSelectedText())) {
                return true;
            }
        }
        return isModified;
    }

    /**
     * A group whose grant state differs is included. On API 29–32 a location group with an
     * unchanged grant is also included when the selected text differs from lastNode, with its
     * iconUrl set to that text.
     */
    private List<AppPermissionGroup> collectChangedPermissions(boolean force) {
        List<AppPermissionGroup> updatedItems = new ArrayList<>();
        for (int i = 0; i < detailView.permissionGroups.size(); i++) {
            if (detailView.permissionGroups.get(i).isEnabled() != detailView.groupStates.get(i)) {
                updatedItems.add(detailView.permissionGroups.get(i));
            } else if (detailView.permissionGroups.get(i).getPackageName().equalsIgnoreCase(Manifest.permission_group.LOCATION)) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {

                    if (lastNode!=null && detailView.getSelectedText() != null && !lastNode.equals(detailView.getSelectedText())) {
                        detailView.permissionGroups.get(i).setIconUrl(detailView.getSelectedText());
                        updatedItems.add(detailView.permissionGroups.get(i));
                    }
                }
            }
        }


        // With no individual changes, the full list is used
        if (!updatedItems.isEmpty()) {
            // Tells buildChangeSummary that only the changed groups were returned.
            showAllPermissions = false;
            return updatedItems;
        }
        showAllPermissions = true;
        // Returns the view's own list object, so changes made later through changedPermissions
        // affect the groups the view holds.
        return detailView.permissionGroups;
    }

}
