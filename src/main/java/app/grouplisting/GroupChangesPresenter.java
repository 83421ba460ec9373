/*
 * Applies a user's pending permission changes for one permission group, one app at a time. A click
 * on the apply button first checks the accessibility service. It then gathers the changed apps
 * from the view, broadcasts their count and opens the first app's details settings. Each return,
 * through onActivityResult with request code 64 or through onAppProcessed, advances completedCount
 * and broadcasts progress. It then either schedules the next app after 500 ms or reloads the
 * group. Preference flags and static PermissionLists fields carry each app's target state and
 * location label between these steps.
 */
package app.grouplisting;

import io.reactivex.disposables.CompositeDisposable;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.model.group.AppDetails;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import app.permission2.DialogHelper;
import app.permission2.PermissionHelper;
import app.permission2.PermissionLists;
import app.permission2.PremiumFacade;
import logging.AnalyticsLogger;

public class GroupChangesPresenter {
    /**
     * Shared with the caller; stop clears it, which disposes the click listener added by start.
     */
    private CompositeDisposable subscriptions;
    private GroupActivityHolder activityHolder;
    private GroupAppListingView view;

    /**
     * Entries are "package,allowed" strings built by collectChangedApps and indexed by
     * completedCount.
     */
    private List<String> changedApps = new ArrayList<>();
    /**
     * Filled by index collectedLabelCount while collecting and read by index appliedLabelCount
     * while applying.
     */
    private List<String> changedLabels = new ArrayList<>();
    /**
     * Lets resetState disable search only on its first call.
     */
    private boolean firstLoad = true;
    /**
     * Set by applyChanges and cleared in onResume; no shown code reads it.
     */
    private boolean isApplying;
    /**
     * Number of apps already handled, which is also the index of the app being applied.
     */
    private int completedCount = 0;

    public GroupChangesPresenter(GroupActivityHolder activityHolder, GroupAppListingView view, CompositeDisposable subscriptions) {
        this.activityHolder = activityHolder;
        this.view = view;
        this.subscriptions = subscriptions;
        this.isApplying = false;
    }

    /**
     * An empty result only ends the loading state and leaves the listed apps unchanged.
     */
    private AppDetailsLoader.AppsLoadedCallback taskCallback = new AppDetailsLoader.AppsLoadedCallback() {
        @Override
        public void onAppsLoaded(List<AppDetails> updatedApps) {
            if (updatedApps.isEmpty()) {
                view.setLoadingState(false);
            } else {
                view.updateApps(updatedApps);
            }
        }
    };

    private void applyChanges() {
        // The lists and counters are reset before collecting because collection appends to them.
        // changedLabels inserts at collectedLabelCount, so a stale count above the list size would
        // throw.
        changedLabels.clear();
        PermissionLists.groupKey = "";
        isApplying = true;
        int i = 0;
        PermissionLists.collectedLabelCount = 0;
        PermissionLists.appliedLabelCount = 0;
        PermissionLists.locationLabelsCollected = false;
        AppPref pref = AppPref.getInstance(activityHolder.getActivity());
        pref.setValue("GROUP_NAME_FOR_ACCESSIBILITY", view.groupDetails.getGroupLabel());
        // This counter rises even when the attempt ends in the "make some changes" toast.
        pref.setValue("NO_OF_APPLY_CHANGES", pref.getValue("NO_OF_APPLY_CHANGES", 0) + 1);
        changedApps.clear();
        PermissionLists.locationOptionText = "";
        collectChangedApps();
        // Returning here leaves isApplying true and the static fields reset.
        if (changedApps.isEmpty()) {
            Toast.makeText(activityHolder.getActivity(), R.string.please_make_some_changes, Toast.LENGTH_SHORT).show();
            return;
        }
        // Until something sets this flag again, later collections compare against
        // view.allowedStates.
        PermissionLists.groupListSortedSinceApply = false;
        completedCount = 0;
        // Each full entry is logged with its ",allowed" suffix.
        for (; i < changedApps.size(); i++) {
            AnalyticsLogger.log("name", changedApps.get(i));
        }
        PremiumFacade.refresh();
        Intent intent = new Intent();
        intent.setAction("permissionmanager.Group.start");
        intent.setPackage(activityHolder.getActivity().getPackageName());
        // The total is sent once here; completed counts follow in REVOKE_STATUS_UPDATED
        // broadcasts.
        intent.putExtra("OVERLAY_TOTAL_APPS_COUNT", changedApps.size());
        activityHolder.getActivity().sendBroadcast(intent);
        applyNextChange();
    }

    // Each entry of changedApps is "packageName,allowed".
    private void applyNextChange() {
        // For the entry "a.b,false", the split stores false as the target state and opens details
        // for "a.b". Any exception, such as an index past the end, is swallowed, so nothing opens
        // and the flags stay as they were.
        try {
            AppPref.getInstance(activityHolder.getActivity())
                    .setValue("GROUP_IS_ALLOWED_FOR_ACCESSIBILITY", Boolean.parseBoolean(changedApps.get(completedCount).split(",")[1]));
            // changedLabels is only filled when a location app was collected. appliedLabelCount
            // advances on every call from here, copying the next label into locationOptionText.
            if (PermissionLists.locationLabelsCollected) {
                PermissionLists.locationOptionText = changedLabels.get(PermissionLists.appliedLabelCount);
                PermissionLists.appliedLabelCount++;
            }
            activityHolder.getActivity().openAppDetailsSettings(changedApps.get(completedCount).split(",")[0]);
            // These are set after the settings screen is requested; resetState sets both back to
            // false.
            AppPref.getInstance(activityHolder.getActivity()).setValue("GROUPCALLED_FOR_PERMISSION", true);
            AppPref.getInstance(activityHolder.getActivity()).setValue("GROUPPERMISSION_COMPLETED_STATUS", false);
        } catch (Exception ignored) {
        }
    }
    /**
     * On false, a dialog is shown whose action reaches the holder's dispatchUpdate through
     * openAccessibilitySettings.
     */
    private boolean checkAccessibilityEnabled() {
        if (!PermissionHelper.isAccessibilityServiceEnabled(activityHolder.getActivity())) {
            DialogHelper.showAskPermission(activityHolder.getActivity(), activityHolder.getActivity().getString(R.string.dialog_accessibility_desc), this::openAccessibilitySettings);
            return false;
        }
        return true;
    }

    private void applyIfAccessible() {
        if (!checkAccessibilityEnabled()) {
            return;
        }
        applyChanges();
    }
    /**
     * When groupListSortedSinceApply is set, the per-app isChanged and isAllowedTrack fields are
     * used. Otherwise isAllowed is compared with allowedStates at the same index, so that list
     * must be at least as long as view.apps.
     */
    private void collectChangedApps() {
        for (int i = 0; i < view.apps.size(); i++) {
            // On API 29-32 the location group is handled through its labels.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                // A location app is added at most once, on its first label whose isGranted() and isAllowed()
                // differ. Its allow string is also stored in changedLabels at collectedLabelCount.
                if (view.apps.get(i).getGroupName().equalsIgnoreCase(Manifest.permission_group.LOCATION)) {
                    // Once set, groupKey and locationLabelsCollected stay set for every later app
                    // until the next applyChanges.
                    PermissionLists.groupKey = Manifest.permission_group.LOCATION;
                    PermissionLists.locationLabelsCollected = true;
                    for (int j = 0; j < view.apps.get(i).getLstLabel().size(); j++) {
                        // For labels [granted true, allowed false] and [false, false], the first
                        // label differs, so exactly one entry is added before the break.
                        if (view.apps.get(i).getLstLabel().get(j).isGranted() != view.apps.get(i).getLstLabel().get(j).isAllowed()) {
                            changedApps.add(view.apps.get(i).getPackageName() + "," + view.apps.get(i).getAllowOrNotString());
                            // Both this list and collectedLabelCount start empty and grow
                            // together, so the insert index always equals the size.
                            changedLabels.add(PermissionLists.collectedLabelCount, view.apps.get(i).getAllowOrNotString());
                            PermissionLists.collectedLabelCount++;
                            break;
                        }
                    }
                    // Location apps never reach the generic comparisons below, even when no label
                    // differs.
                    continue;
                }
                if (PermissionLists.groupListSortedSinceApply) {
                    if (view.apps.get(i).isChanged() && view.apps.get(i).isAllowed() != view.apps.get(i).isAllowedTrack()) {
                        changedApps.add(view.apps.get(i).getPackageName() + "," + view.apps.get(i).isAllowed());
                    }
                } else {
                    if (view.apps.get(i).isAllowed() != view.allowedStates.get(i)) {
                        changedApps.add(view.apps.get(i).getPackageName() + "," + view.apps.get(i).isAllowed());
                    }
                }
            } else {
                // Outside API 29-32, the location group takes the same generic path as every other
                // group.
                if (PermissionLists.groupListSortedSinceApply) {
                    if (view.apps.get(i).isChanged() && view.apps.get(i).isAllowed() != view.apps.get(i).isAllowedTrack()) {
                        changedApps.add(view.apps.get(i).getPackageName() + "," + view.apps.get(i).isAllowed());
                    }
                } else {
                    if (view.apps.get(i).isAllowed() != view.allowedStates.get(i)) {
                        changedApps.add(view.apps.get(i).getPackageName() + "," + view.apps.get(i).isAllowed());
                    }
                }
            }
        }
    }


    /**
     * The View parameter exists only to fit the dialog callback's signature.
     */
    private void openAccessibilitySettings(View view) {
        activityHolder.dispatchUpdate();
    }

    /**
     * Ids other than the three toolbar buttons are ignored.
     */
    private void onToolbarAction(Integer viewId) throws Exception {
        switch (viewId) {
            case R.id.btnApplyChanges:
                applyIfAccessible();
                return;
            case R.id.iBtnBack:
                activityHolder.getActivity().onBackPressed();
                return;
            case R.id.iBtnSort:
                view.showSortMenu();
                return;
            default:
                return;
        }
    }

    private Disposable createActionListener() {
        // The subscription is returned so start can place it in the shared composite.
        return view.getClickSubject().subscribe(this::onToolbarAction);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the service is off, the dialog is shown and the sequence stops here without
        // advancing.
        if (!checkAccessibilityEnabled()) {
            return;
        }
        switch (requestCode) {
            // This does the same steps as onAppProcessed.
            case 64:
                view.changedPositions.clear();
                view.applyButton.setText(activityHolder.getActivity().getResources().getString(R.string.apply_changes));
                completedCount++;
                sendRevokeStatusBroadcast();
                // With 3 changed apps, the third return makes completedCount 3, and 3 ≥ 3 triggers
                // the reload. Earlier returns post the next app after 500 ms on the calling
                // thread's looper.
                if (completedCount >= changedApps.size()) {
                    new AppDetailsLoader(activityHolder.getActivity(), view.groupDetails.getGroup(), taskCallback).execute();
                } else {
                    new Handler().postDelayed(this::applyNextChange, 500);
                }
                return;
            default:
                return;
        }
    }

    public void onResume() {
        // Only the flag is cleared; any apply sequence in progress is not touched.
        if (isApplying) {
            isApplying = false;
        }
    }

    public void start() {
        // The click listener is registered before the first load, so button clicks work while apps
        // load.
        subscriptions.add(createActionListener());
        new AppDetailsLoader(activityHolder.getActivity(), view.groupDetails.getGroup(), taskCallback).execute();
    }

    public void stop() {
        // Clearing disposes the click subscription, but a pending delayed applyNextChange still
        // runs.
        subscriptions.clear();
    }

    private void sendRevokeStatusBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.lorronia.permissiongroupmanager.REVOKE_STATUS_UPDATED");
        intent.setPackage(activityHolder.getActivity().getPackageName());
        intent.putExtra("OVERLAY_COMPLETED_APPS_COUNT", completedCount);
        activityHolder.getActivity().sendBroadcast(intent);
    }

    /**
     * Marks the current app as handled and moves on to the next pending one, or reloads the
     * group once all changes are applied.
     */
    public void onAppProcessed() {
        view.changedPositions.clear();
        view.applyButton.setText(activityHolder.getActivity().getResources().getString(R.string.apply_changes));
        // Once completedCount passes the last entry, later calls keep reloading, and a queued
        // applyNextChange would fail silently.
        completedCount++;
        sendRevokeStatusBroadcast();
        if (completedCount >= changedApps.size()) {
            new AppDetailsLoader(activityHolder.getActivity(), view.groupDetails.getGroup(), taskCallback).execute();
        } else {
            new Handler().postDelayed(this::applyNextChange, 500);
        }
    }

    public void resetState() {
        // Search is cleared on every call but disabled only on the first.
        view.clearSearch();
        if (firstLoad) {
            firstLoad = false;
            view.disableSearch();
        }
        // Both flags set in applyNextChange are reset here.
        AppPref.getInstance(activityHolder.getActivity()).setValue("GROUPCALLED_FOR_PERMISSION", false);
        AppPref.getInstance(activityHolder.getActivity()).setValue("GROUPPERMISSION_COMPLETED_STATUS", false);
    }
}
