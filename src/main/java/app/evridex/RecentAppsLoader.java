/*
 * Builds the app list for the recent-apps notification screen and opens the detail screen for a
 * tapped app. start picks a source from the launching intent: a comma-separated package list in
 * the permission-list extra is resolved at once on the calling thread, while a FROM_HOME extra
 * starts a background task that reads the last day of usage stats. Either path fills the shared
 * apps list with a label, an icon and a fresh risk score per package, then attaches a new adapter
 * and routes its row taps to openDetail through the shared CompositeDisposable. refreshRisk
 * rescores those same entries in place, and stop disposes all subscriptions.
 */
package app.evridex;

import io.reactivex.disposables.Disposable;

import io.reactivex.disposables.CompositeDisposable;

import android.annotation.SuppressLint;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.lorronia.permissionmanager.datalayers.model.AppDetails;
import com.lorronia.permissionmanager.screens.detail.DetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import logging.AnalyticsLogger;
import app.permission2.PermissionHelper;
import app.permission2.PermissionLists;
import privacy.di.PermissionChecker;
import model.appinfo.RiskScore;

public class RecentAppsLoader {

    private ActivityHolder activityHolder;
    private RecentAppsView view;
    private AppListAdapter adapter;
    private boolean fromHome = false;
    private CompositeDisposable subscription;
    /**
     * Filled by one of the two load paths and later rescored in place; the adapter holds this same
     * list object.
     */
    private List<AppDetails> apps = new ArrayList<>();

    public RecentAppsLoader(ActivityHolder activityHolder, RecentAppsView view, CompositeDisposable subscription) {
        this.activityHolder = activityHolder;
        this.view = view;
        this.subscription = subscription;
    }

    private Disposable subscribeClicks(AppListAdapter adapter) {
        return adapter.getSelections().subscribe(this::openDetail);
    }

    private void loadFromIntent() {
        // The package-list extra takes precedence; FROM_HOME is only checked when it is absent.
        if (activityHolder.getActivity().getIntent().hasExtra(PermissionLists.permissionListKey)) {
            String packageNames = activityHolder.getActivity().getIntent().getStringExtra(PermissionLists.permissionListKey);
            AnalyticsLogger.log("recentData", ":" + packageNames);
            if (packageNames == null) return;
            if (TextUtils.isEmpty(packageNames)) return;
            // Blank segments are skipped, so "a,,b" yields two entries; duplicate names are not
            // removed.
            for (String packageName : packageNames.split(",")) {
                if (TextUtils.isEmpty(packageName)) continue;

                String name = PermissionHelper.getAppLabel(activityHolder.getActivity().getPackageManager(), packageName);
                Drawable icon = PermissionHelper.getAppIcon(activityHolder.getActivity(), packageName);
                RiskScore riskScore = new PermissionChecker().checkPermissions(activityHolder.getActivity().getPackageManager(), packageName);

                // A zero date here keeps the view holder's time row hidden for these entries.
                AppDetails appDetails = new AppDetails(name, packageName, icon, riskScore.getRiskLevel(), riskScore.getRiskValue(), 0L, false);

                apps.add(appDetails);
            }
            // With nothing resolved, no adapter is set and no click subscription is made.
            if (!apps.isEmpty()) {
                adapter = new AppListAdapter(activityHolder.getActivity(), apps);
                view.recyclerView.setAdapter(adapter);
                subscription.add(subscribeClicks(adapter));
            }
        } else if (activityHolder.getActivity().getIntent().hasExtra("FROM_HOME")) {
            fromHome = true;
            new LoadTask().execute();
        }
    }

    private void loadRecentUsage() {

        UsageStatsManager manager = (UsageStatsManager) activityHolder.getActivity().getSystemService(Context.USAGE_STATS_SERVICE);

        // The window runs from 24 hours back (dayAgo) up to now.
        long now = System.currentTimeMillis();
        // For example, now = 1,000,000,000 ms gives dayAgo = 913,600,000 ms.
        long dayAgo = now - TimeUnit.HOURS.toMillis(24);

        List<UsageStats> usageStats = manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, dayAgo, now);

        if (usageStats != null) {

            // Keyed by last-use time, so iteration runs oldest to newest; two stats with the same
            // time collide, and only the later one put survives.
            TreeMap<Long, UsageStats> usageByTime = new TreeMap<>();
            HashMap<String, Long> lastUseByPackage = new HashMap<>();

            for (UsageStats usageStat : usageStats) {
                usageByTime.put(usageStat.getLastTimeUsed(), usageStat);
            }

            // Keep each package's latest use time, only if it falls within the last 24 hours
            if (!usageByTime.isEmpty()) {
                Set<Long> set = usageByTime.keySet();
                // Because the keys ascend, each later put for a package overwrites the earlier
                // one, leaving its newest time: package A at 100 and 300 with B at 200 ends as A
                // at 300 and B at 200.
                for (Long lastTimeUsed : set) {
                    if (usageByTime.get(lastTimeUsed) == null) continue;
                    String pkgName = usageByTime.get(lastTimeUsed).getPackageName();
                    if (TextUtils.isEmpty(pkgName)) continue;
                    if (lastUseByPackage.containsKey(pkgName)) {
                        lastUseByPackage.remove(pkgName);
                    }
                    // Removing first means an out-of-window entry also drops any earlier value for
                    // that package.
                    if (usageByTime.get(lastTimeUsed).getLastTimeUsed() < dayAgo) {
                        continue;
                    }
                    lastUseByPackage.put(pkgName, usageByTime.get(lastTimeUsed).getLastTimeUsed());
                }
            }

            for (String pkgName : lastUseByPackage.keySet()) {

                // The app's own package is left out of the list.
                if (TextUtils.isEmpty(pkgName) || pkgName.equals(activityHolder.getActivity().getPackageName()))
                    continue;

                String name = PermissionHelper.getAppLabel(activityHolder.getActivity().getPackageManager(), pkgName);

                // Packages whose label comes back equal to the package name, or whose last use is
                // zero, are left out.
                if (name.equals(pkgName) || lastUseByPackage.get(pkgName) == 0) continue;

                Drawable icon = PermissionHelper.getAppIcon(activityHolder.getActivity(), pkgName);
                RiskScore riskScore = new PermissionChecker().checkPermissions(activityHolder.getActivity().getPackageManager(), pkgName);

                AppDetails appDetails = new AppDetails(name, pkgName, icon, riskScore.getRiskLevel(), riskScore.getRiskValue(), lastUseByPackage.get(pkgName), false);

                apps.add(appDetails);
            }

            if (!apps.isEmpty()) {
                // Newest use comes first: times 300, 100 and 200 sort to 300, 200, 100.
                Collections.sort(apps, (o1, o2) -> Long.compare(o2.getInstalledDate(), o1.getInstalledDate()));
            }
        }
    }

    /**
     * Declared to throw Exception so it fits as the RxJava consumer passed to subscribe.
     */
    private void openDetail(String packageName) throws Exception {
        Intent intent = new Intent(activityHolder.getActivity(), DetailActivity.class);
        intent.putExtra("PACKAGE_NAME", packageName);
        activityHolder.getActivity().launchActivity(intent);
    }

    public void start() {
        loadFromIntent();
    }

    /**
     * After this the composite stays disposed; under RxJava's rules, anything added to it later is
     * disposed at once.
     */
    public void stop() {
        if (subscription != null && !subscription.isDisposed())
            subscription.dispose();
    }

    /**
     * Rescores each listed package on the calling thread, changing the entries the adapter shows,
     * then redraws; it does nothing while the list is empty.
     */
    public void refreshRisk() {
        if (!apps.isEmpty()) {
            for (int i = 0; i < apps.size(); i++) {
                RiskScore riskScore = new PermissionChecker().checkPermissions(activityHolder.getActivity().getPackageManager(), apps.get(i).getPackageName());
                apps.get(i).setRiskLevel(riskScore.getRiskLevel());
                apps.get(i).setRiskValue(riskScore.getRiskValue());
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs loadRecentUsage off the main thread, with the progress bar shown around it; the adapter
     * is built afterwards on the main thread, so the RecyclerView only gets the list once it is
     * complete.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            loadRecentUsage();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            view.setProgressVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            view.setProgressVisibility(View.GONE);
            if (!apps.isEmpty()) {
                adapter = new AppListAdapter(activityHolder.getActivity(), apps);
                view.recyclerView.setAdapter(adapter);
                subscription.add(subscribeClicks(adapter));
            }
        }
    }
}
