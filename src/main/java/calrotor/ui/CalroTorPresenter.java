/*
 * Drives the kept-apps screen. refresh reads the package names stored under KEEP_APPS, builds a
 * row for each with its label, icon and risk score, and hands the list to the view. onStart
 * subscribes to back, package and remove clicks, and onStop clears these subscriptions. Package
 * taps open the detail screen, and each removal deletes the package from storage before dropping
 * its row.
 */
package calrotor.ui;

import io.reactivex.disposables.CompositeDisposable;

import android.graphics.drawable.Drawable;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.model.AppDetails;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;

import io.reactivex.disposables.Disposable;

import model.appinfo.RiskScore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.permission2.PermissionLists;
import app.permission2.PermissionHelper;

import privacy.di.PermissionChecker;

public class CalroTorPresenter {

    private CompositeDisposable subscriptions;
    private CalroTorContext context;
    private CalroTorView view;

    public CalroTorPresenter(CalroTorContext context, CalroTorView view, CompositeDisposable subscriptions) {
        this.context = context;
        this.view = view;
        this.subscriptions = subscriptions;
    }

    public void onCreate() {

    }

    public void onStart() {
        subscriptions.add(subscribeBackClicks());
        subscriptions.add(subscribePackageClicks());
        subscriptions.add(subscribeRemoveClicks());
        PermissionLists.calendarPermissionDefault++;
    }

    public void onStop() {
        // clear disposes every subscription but keeps the container usable, so a later onStart can
        // add new ones. dispose would instead make any later add be disposed at once.
        subscriptions.clear();
    }

    public void refresh() {
        loadCalroTor();
    }

    private void loadCalroTor() {
        AppPref storage = AppPref.getInstance(context.getActivity());
        // A missing key reads as the empty default set, so the view receives an empty list.
        Set<String> appPackages = storage.getStringSet("KEEP_APPS", new HashSet<String>());
        List<AppDetails> apps = new ArrayList<>();
        for (String packageName : appPackages) {
            String appName = PermissionHelper.getAppLabel(context.getActivity().getPackageManager(), packageName);
            Drawable icon = PermissionHelper.getAppIcon(context.getActivity(), packageName);
            RiskScore risk = new PermissionChecker().checkPermissions(context.getActivity().getPackageManager(), packageName);
            // Each row carries the risk level and value from PermissionChecker. The last two
            // arguments are fixed at 0L and false for every row.
            AppDetails app = new AppDetails(appName, packageName, icon, risk.getRiskLevel(), risk.getRiskValue(), 0L, false);
            apps.add(app);
        }
        view.showCalroTor(apps);
    }

    private Disposable subscribeBackClicks() {
        return view.getBackClicks()
                .subscribe(id -> onBackClicked(id));
    }

    private void onBackClicked(Integer id) throws Exception {
        // The view only ever emits iBtnBack, so this check repeats its own guard; any other id is
        // ignored.
        if(id != R.id.iBtnBack) {
            return;
        }
        context.getActivity().onBackPressed();
    }

    private Disposable subscribePackageClicks() {
        return view.getPackageClicks()
                .subscribe(packageName -> openDetail(packageName));
    }

    private void openDetail(String packageName) {
        context.openDetail(packageName);
    }

    private Disposable subscribeRemoveClicks() {
        return view.getRemoveClicks()
                .subscribe(index -> removeKeepApp(index));
    }

    private void removeKeepApp(int index) {
        try {
            // Remove from the stored keep list
            AppPref storage = AppPref.getInstance(context.getActivity());
            Set<String> currentCalroTor = storage.getStringSet("KEEP_APPS", new HashSet<String>());
            // Edits a copy so the set returned by storage is not changed in place. The new set is
            // then written back whole.
            Set<String> updatedCalroTor = new HashSet<>(currentCalroTor);
            // index refers to the list last passed to showCalroTor. An out-of-range index makes
            // get throw before storage is written, and the catch below then ends the removal with
            // storage and list unchanged.
            updatedCalroTor.remove(view.calroTor.get(index).getPackageName());
            storage.setStringSet("KEEP_APPS", updatedCalroTor);

            // Remove from UI list
            view.removeAt(index);
        } catch (Exception e) {
        }
    }
}
