/*
 * Drives the revert screen: on start it subscribes to the view's click stream, registers a
 * receiver for the not-exported "CHANGES_APPLIED" broadcast, reads a history entry and its
 * permission list from the launching intent and binds them to the view. A revert click checks the
 * target app's SDK level and whether the accessibility service is on. It then writes the desired
 * per-permission states to preferences, starts the overlay service with the same list and opens
 * the app's details settings. When a broadcast reports ACCESSIBILITY_WORKED while a revert is in
 * progress, it appends a history record built from the entry's risk levels and leaves the screen.
 * The fields details, permissions and revertInProgress are shared across these steps, so start
 * must run before any click, and stop must follow it to unregister the receiver.
 */
package app.revert;

import io.reactivex.disposables.Disposable;

import io.reactivex.disposables.CompositeDisposable;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.model.HistoryDetails;
import com.lorronia.permissionmanager.datalayers.model.PermissionModel;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.screens.splash.core.SplashScreenExtra;
import com.lorronia.permissionmanager.services.OverlayServiceForPermission;

import logging.AnalyticsLogger;
import app.permission2.DialogHelper;
import app.permission2.PermissionHelper;
import app.permission2.PermissionLists;
import model.appinfo.AppPermissionGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RevertPresenter {
    private RevertView view;
    private RevertHost host;
    /**
     * Supplied by the caller and disposed in stop, which also ends the click subscription that
     * start adds to it.
     */
    private CompositeDisposable disposable;

    private HistoryDetails details;
    private ArrayList<PermissionModel> permissions = new ArrayList<>();
    /**
     * revertInProgress is set only by startRevert and cleared by the receiver, so a success
     * broadcast that arrives without a revert started here records no history.
     */
    private boolean active = true, revertInProgress = false;

    /**
     * Rebuilt on each revert and handed to the overlay service as a parcelable list extra.
     */
    private List<AppPermissionGroup> permissionItems = new ArrayList<>();

    public RevertPresenter(
            RevertHost host,
            RevertView view,
            CompositeDisposable disposable
    ) {
        this.host = host;
        this.view = view;
        this.disposable = disposable;
    }

    /**
     * Registered in start with RECEIVER_NOT_EXPORTED, so only broadcasts from this app reach it;
     * both steps below run only when the extra is present and true.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("ACCESSIBILITY_WORKED") && intent.getBooleanExtra("ACCESSIBILITY_WORKED", false)) {
                if (revertInProgress) {
                    // Requires details, which readIntentExtras sets; the flag is cleared after
                    // saving, so a repeated broadcast adds no second record.
                    saveHistory(details.getNewRiskLevel(), details.getOldRiskLevel());
                    revertInProgress = false;
                }

                // An IllegalStateException from back navigation is swallowed so that it does not
                // crash the receiver.
                try {
                    host.getActivity().onBackPressed();
                } catch (IllegalStateException ignored) {
                }
            }
        }
    };

    /**
     * The record is "package,time,new,old" followed by buildPermissionTags, whose items each start
     * with a comma; for example, package p with risk levels 3 and 7 and one camera entry gives
     * "p,<millis>,3,7,CAMERA:g:false".
     */
    private void saveHistory(int newRiskLevel, int oldRiskLevel) {

        // buildPermissionTags flips each model's enable flag, so the record shows the state after
        // the revert; calling it again would change the models once more.
        String data = details.getPackageName()
                .concat(",")
                .concat(String.valueOf(System.currentTimeMillis()))
                .concat(",")
                .concat(String.valueOf(newRiskLevel)
                        .concat(","))
                .concat(String.valueOf(oldRiskLevel))
                .concat(buildPermissionTags());

        AnalyticsLogger.log("datagroup", ":" + data);

        AppPref pref = AppPref.getInstance(host.getActivity());
        Set<String> appSet = pref.getStringSet("HISTORY_APPS", new HashSet<>());
        // The returned set is not changed in place; a copy holding the new record is written back,
        // and an identical record string is not added twice.
        Set<String> copy = new HashSet<>(appSet);
        copy.add(data);
        pref.setStringSet("HISTORY_APPS", copy);
    }

    private void startRevert() {

        // Resets the counter shared through a static field before the accessibility flow starts.
        SplashScreenExtra.actionCount = 0;

        permissionItems.clear();
        PermissionLists.hasAnyPermission = true;
        // Marks the revert so that the receiver saves history when the service reports success.
        revertInProgress = true;

        AppPref appPref = AppPref.getInstance(host.getActivity());
        Set<String> permissionList = new HashSet<>();

        String iconUrl;
        for (int i = 0; i < permissions.size(); i++) {
            // On API 29 and above, each entry carries a label, a target state and an icon field;
            // on older levels it stores only "name,state".
            if (Build.VERSION.SDK_INT> Build.VERSION_CODES.P) {
                AppPermissionGroup item = new AppPermissionGroup();
                item.setLabel(permissions.get(i).getPermissionName());
                item.setPackageName(permissions.get(i).getPermissionGroup());
                // The target state is the inverse of the recorded one: a permission recorded as
                // "true" is queued as disabled.
                if (Boolean.parseBoolean(permissions.get(i).isEnable())) {
                    item.setEnabled(false);
                    // Both branches set the system flag, so every entry reaches permissionList
                    // below.
                    item.setSystemFlag(true);
                } else {
                    item.setEnabled(true);
                    item.setSystemFlag(true);
                }

                if (permissions.get(i).getPermissionGroup().equalsIgnoreCase("android.permission-group.LOCATION")) {
                    // For location, the part of the tag before "/to/" goes into the icon field; a
                    // tag without "/to/" yields the whole tag.
                    item.setIconUrl(permissions.get(i).getPermissionTagForLocation().split("/to/")[0]);
                    item.setSystemFlag(true);
                }

                iconUrl = item.getIconUrl();

                // An empty icon field becomes a single space so each entry keeps three
                // comma-separated fields; for example, a camera permission recorded as enabled
                // becomes "CAMERA,false, ".
                if (TextUtils.isEmpty(iconUrl)) {
                    iconUrl = " ";
                }


                if (item.isSystemFlag()) {
                    permissionList.add(item.getLabel() + "," + item.isEnabled() + "," + iconUrl);

                }
                permissionItems.add(item);
            } else {
                AppPermissionGroup item = new AppPermissionGroup();
                item.setLabel(permissions.get(i).getPermissionName());
                item.setPackageName(permissions.get(i).getPermissionGroup());
                if (Boolean.parseBoolean(permissions.get(i).isEnable())) {
                    // Example: isEnable "true" stores "name,false" and queues the permission as
                    // disabled.
                    permissionList.add(permissions.get(i).getPermissionName() + "," + "false");
                    item.setEnabled(false);

                } else {
                    item.setEnabled(true);
                    permissionList.add(permissions.get(i).getPermissionName() + "," + "true");

                }
                permissionItems.add(item);
            }
        }
        // The entries go into a set, so two permissions that produce the same string are stored
        // once.
        appPref.setStringSet("PERMISSION_LIST_FOR_ACCESSIBILITY", permissionList);


        // The service receives the package name and the permission list, and then the target app's
        // details settings are opened through the host.
        Intent serviceIntent = new Intent(host.getActivity(), OverlayServiceForPermission.class);
        serviceIntent.putExtra("FROM_REVERT", true);
        serviceIntent.putExtra("PACKAGE_NAME", details.getPackageName());
        serviceIntent.putParcelableArrayListExtra("PERMISSION_LIST", (ArrayList) permissionItems);
        host.getActivity().startService(serviceIntent);
        host.openAppDetails(details.getPackageName());

        // These flags are written after the service starts and the settings open; resetFlags
        // clears them again.
        AppPref.getInstance(host.getActivity()).setValue("CALLED_FOR_PERMISSION", true);
        AppPref.getInstance(host.getActivity()).setValue("PERMISSION_COMPLETED_STATUS", false);
        AppPref.getInstance(host.getActivity()).setValue("CALLED_FOR_FORCE_STOP", false);


    }

    /**
     * Changes every model in permissions and builds the history tag string from them; it returns
     * "" when the list is empty.
     */
    private String buildPermissionTags() {

        StringBuilder permissionsBuilder = new StringBuilder();
        ArrayList<PermissionModel> filteredList = new ArrayList<>();
        for (PermissionModel permission : permissions) {
            try {

                // On API 29 to 32, a location entry's tag "a/to/b" becomes "b/to/a" in place of
                // flipping its enable flag.
                if (permission.getPermissionGroup().equalsIgnoreCase("android.permission-group.LOCATION") &&
                        Build.VERSION.SDK_INT > Build.VERSION_CODES.P &&
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                ) {

                    String[] parts = permission.getPermissionTagForLocation().split("/to/");
                    // A tag without "/to/" throws here; like any exception in this loop, it drops
                    // that entry from the tags without stopping the rest.
                    String swapped = parts[1].concat("/to/").concat(parts[0]);
                    permission.setPermissionTagForLocation(swapped);
                } else {
                    // Other entries flip their enable string: "true" becomes "false", and any
                    // other value becomes "true".
                    if (Boolean.parseBoolean(permission.isEnable())) {
                        permission.setEnable("false");
                    } else {
                        permission.setEnable("true");
                    }
                }
                filteredList.add(permission);
            } catch (Exception ignored) {
            }
        }

        String finalText = "";
        // Each entry appends ",name:group:state", where state is getIsLocationOnce when that
        // parses as true and the flipped enable flag otherwise.
        for (PermissionModel permission : filteredList) {

            if (Boolean.parseBoolean(permission.getIsLocationOnce())) {
                finalText = permissionsBuilder.append(",")
                        .append(permission.getPermissionName())
                        .append(":")
                        .append(permission.getPermissionGroup())
                        .append(":")
                        .append(permission.getIsLocationOnce()).toString();

            } else {
                finalText = permissionsBuilder.append(",")
                        .append(permission.getPermissionName())
                        .append(":")
                        .append(permission.getPermissionGroup())
                        .append(":")
                        .append(permission.isEnable()).toString();

            }

            // A non-empty location tag adds ":locationforone:tag", for example
            // ",LOC:g:false:locationforone:b/to/a".
            if (!TextUtils.isEmpty(permission.getPermissionTagForLocation())) {
                finalText = permissionsBuilder.append(":")
                        .append("locationforone:")
                        .append(permission.getPermissionTagForLocation())
                        .toString();
            }

        }
        return finalText;
    }

    /**
     * Returns false after showing a dialog whose confirm button opens the accessibility settings;
     * the revert stops there and this method does not resume it.
     */
    private boolean checkAccessibilityEnabled() {

        if (!PermissionHelper.isAccessibilityServiceEnabled(host.getActivity())) {

            DialogHelper.showAskPermission(host.getActivity(),
                    host.getActivity().getString(R.string.dialog_accessibility_desc),
                    (this::onAccessibilityDialogConfirm));

            return false;
        }
        return true;
    }

    private void revertPermissions() {

        int sdkVersion = PermissionHelper.getTargetSdkVersion(host.getActivity().getPackageManager(), details.getPackageName());
        // Apps that target below API 23 get a dialog whose confirm button opens their details
        // settings, in place of the accessibility-driven revert.
        if (sdkVersion < Build.VERSION_CODES.M) {

            DialogHelper.showAppBelow23Message(host.getActivity(),
                    host.getActivity().getString(R.string.dialog_app_below_23_desc),
                    (this::onAppSettingsDialogConfirm));
            return;
        }

        if (!checkAccessibilityEnabled()) {
            return;
        }

        startRevert();
    }

    /**
     * Leaves details null and permissions empty when the history extra is absent; bind in start
     * needs details, so the launching intent must carry that extra.
     */
    private void readIntentExtras() {

        if (host.getActivity().getIntent().hasExtra(PermissionLists.historyDataKey)) {
            details = host.getActivity().getIntent().getParcelableExtra(PermissionLists.historyDataKey);
            permissions = host.getActivity().getIntent().getParcelableArrayListExtra(PermissionLists.permissionListKey);
        }
    }

    /**
     * handleClick may throw a checked Exception, which the RxJava consumer signature allows; start
     * adds the returned subscription to the composite.
     */
    private Disposable observeClicks() {
        return view.getClickEvents()
                .subscribe(this::handleClick);
    }

    private void onAccessibilityDialogConfirm(View v) {
        // Clears active before leaving for the settings screen.
        active = false;
        host.openAccessibilitySettings();
    }

    private void onAppSettingsDialogConfirm(View v) {
        host.openAppDetails(details.getPackageName());
    }

    private void handleClick(Integer id) throws Exception {
        if (id == R.id.iBtnBack) {
            host.getActivity().onBackPressed();
        } else if (id == R.id.btnRevert) {
            revertPermissions();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 11 ||
                requestCode == 112) {
            // A RESULT_CANCELED from either request clears active.
            if (resultCode == Activity.RESULT_CANCELED)
                active = false;
        }

    }

    public void start() {
        // Order matters: the receiver is registered before a revert can begin, and the extras are
        // read before view.bind uses them.
        disposable.add(observeClicks());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lorronia.permissionmanager.CHANGES_APPLIED");

        ContextCompat.registerReceiver(host.getActivity(), resultReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        readIntentExtras();
        view.bind(details, permissions);
    }

    public void stop() {
        // Calling this without a prior start makes unregisterReceiver throw
        // IllegalArgumentException; once disposed, the composite also disposes anything added
        // later, so start cannot subscribe again with the same instance.
        host.getActivity().unregisterReceiver(resultReceiver);

        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
    }

    /**
     * Zeroes the static completed count and sets all three preference flags that startRevert
     * writes to false.
     */
    public void resetFlags() {
        SplashScreenExtra.completedPermissionCount = 0;

        AppPref.getInstance(host.getActivity()).setValue("CALLED_FOR_FORCE_STOP", false);
        AppPref.getInstance(host.getActivity()).setValue("CALLED_FOR_PERMISSION", false);
        AppPref.getInstance(host.getActivity()).setValue("PERMISSION_COMPLETED_STATUS", false);
    }

}
