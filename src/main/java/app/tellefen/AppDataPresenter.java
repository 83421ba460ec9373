/*
 * Drives a per-app usage screen: start subscribes to clicks and fills the header, which reads the
 * package name from the launching intent and starts a background load. The load folds camera,
 * microphone and location entries into per-day summaries with gap days filled, then pads all three
 * to the latest day seen in any of them, tracked in the shared lastMaxTime field. On completion
 * the lists replace the presenter's and the chart is drawn; range clicks redraw from whatever
 * lists the presenter holds. stop disposes the shared composite, click subscription included.
 */
package app.tellefen;

import io.reactivex.disposables.CompositeDisposable;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.utils.room.InstallAppDb;

import app.permission2.DateTimeUtils;
import app.permission2.PermissionHelper;
import app.permission2.PermissionLists;
import app.usage.data.AppSession;
import app.usage.data.AppUsageEntry;
import app.usage.data.AppUsageSummary;

import io.reactivex.disposables.Disposable;

import logging.AnalyticsLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads thirty days of camera, microphone and location usage for one package. Each of the three
 * lists has one summary per calendar day.
 */
public class AppDataPresenter {
    private AppTelleFenNavigator navigator;
    private AppTelleFenView view;
    private CompositeDisposable disposables;
    private ArrayList<AppUsageSummary> cameraItems = new ArrayList<>();
    private ArrayList<AppUsageSummary> micItems = new ArrayList<>();
    private ArrayList<AppUsageSummary> locationItems = new ArrayList<>();
    private String packageName;
    private int chartRange = 7;
    /**
     * Latest updatedAt across all three lists, written during the load and read by padToToday; it
     * starts at 0 and nothing resets it.
     */
    long lastMaxTime;

    public AppDataPresenter(AppTelleFenNavigator navigator, AppTelleFenView view, CompositeDisposable disposables) {
        this.navigator = navigator;
        this.view = view;
        this.disposables = disposables;
    }

    /**
     * Builds day summaries into items, with itemNames mapping each formatted date to its index;
     * that index is itemNames.size(), which matches the list position only when items starts
     * empty, as the task's fresh lists do. Filled gaps are contiguous only when entries come in
     * ascending updatedAt order.
     */
    private void addUsageEntries(List<AppUsageEntry> usageEntries, ArrayList<AppUsageSummary> items) {
        Map<String, Integer> itemNames = new HashMap<>();
        AppUsageSummary summary;
        if (!usageEntries.isEmpty()) {
            long lastValue = 0;
            for (int i = 0; i < usageEntries.size(); i++) {
                AppUsageEntry usageEntry = usageEntries.get(i);

                if (itemNames.containsKey(DateTimeUtils.formatLongDate(usageEntry.getUpdatedAt()))) {
                    summary = items.get(itemNames.get(DateTimeUtils.formatLongDate(usageEntry.getUpdatedAt())));
                    // A further entry on a day already seen adds its exit minus entry duration to
                    // that day's total, which is kept in the start-time field.
                    summary.setStartTime(summary.getStartTime() + (usageEntry.getExitTime() - usageEntry.getEntryTime()));
                } else {
                    // lastValue is 0 only before the first new day, so no filler days are added
                    // ahead of the first entry.
                    if (lastValue != 0) {
                        // Days strictly between the previous day and this one get empty summaries:
                        // a previous entry on the 3rd and this one on the 6th gives 3 - 1 = 2
                        // filler days, the 4th and 5th. Adjacent days give 0, and a negative gap
                        // adds nothing.
                        int daysDiff = DateTimeUtils.daysBetween(DateTimeUtils.parseDateFromMillis(lastValue),
                                DateTimeUtils.parseDateFromMillis(usageEntry.getUpdatedAt())) - 1;
                        Date tempDate = DateTimeUtils.parseDateFromMillis(lastValue);
                        for (int in = 0; in < daysDiff; in++) {
                            tempDate = DateTimeUtils.plusOneDay(tempDate);
                            summary = new AppUsageSummary();
                            summary.setEndTime(tempDate.getTime());
                            summary.setTitle(DateTimeUtils.getDayOfWeekName(tempDate.getTime()));
                            AnalyticsLogger.log("data", ":" + DateTimeUtils.formatLongDate(tempDate.getTime()));
                            itemNames.put(DateTimeUtils.formatLongDate(tempDate.getTime()), itemNames.size());
                            items.add(summary);
                        }
                    }
                    summary = new AppUsageSummary();
                    summary.setTitle(DateTimeUtils.getDayOfWeekName(usageEntry.getUpdatedAt()));
                    summary.setEndTime(usageEntry.getUpdatedAt());
                    long exitTime = usageEntry.getExitTime();
                    long entryTime = usageEntry.getEntryTime();

                    // The start-time field holds the day's summed duration, not a timestamp; the
                    // day's timestamp goes to the end-time field.
                    summary.setStartTime(exitTime - entryTime);
                    ArrayList<AppSession> sessions = new ArrayList<>();
                    sessions.add(new AppSession(usageEntry.getEntryTime(), usageEntry.getExitTime() - usageEntry.getEntryTime(), packageName));
                    summary.setEntries(sessions);
                    items.add(summary);
                    itemNames.put(DateTimeUtils.formatLongDate(usageEntry.getUpdatedAt()), itemNames.size());
                    AnalyticsLogger.log("data", ":" + DateTimeUtils.formatLongDate(usageEntry.getUpdatedAt()));
                    // Only the first entry of each day updates lastValue and lastMaxTime, so both
                    // hold that day's first updatedAt.
                    lastValue = usageEntry.getUpdatedAt();
                    if (lastValue > lastMaxTime) {
                        lastMaxTime = lastValue;
                    }
                }
            }
        }
    }

    private void bindHeader() {
        this.packageName = navigator.getActivity().getIntent().getStringExtra(PermissionLists.packageNameKey);
        view.appNameText.setText(PermissionHelper.getAppLabel(navigator.getActivity().getPackageManager(), packageName));
        view.appIconView.setImageDrawable(PermissionHelper.getAppIcon(navigator.getActivity(), packageName));
        // packageName is assigned above before the task starts, because the background queries
        // filter by it.
        new LoadInstallDataTask().execute();
    }

    /**
     * Previous widens the range by a week up to 28 days and next narrows it down to 7; at either
     * end the value stays put, and the chart is redrawn with the presenter's current lists either
     * way.
     */
    private void onClick(Integer viewId) throws Exception {
        switch (viewId) {
            case R.id.iBtnBack:
                navigator.getActivity().onBackPressed();
                break;
            case R.id.btnShowInfo:
                navigator.showAppInfo(packageName);
                break;
            case R.id.ivNext:
                switch (chartRange) {
                    case 14:
                        chartRange = 7;
                        break;
                    case 21:
                        chartRange = 14;
                        break;
                    case 28:
                        chartRange = 21;
                        break;
                }

                view.updateChart(cameraItems, micItems, locationItems, chartRange);
                break;
            case R.id.ivPrevious:
                switch (chartRange) {
                    case 7:
                        chartRange = 14;
                        break;
                    case 14:
                        chartRange = 21;
                        break;
                    case 21:
                        chartRange = 28;
                        break;
                }

                view.updateChart(cameraItems, micItems, locationItems, chartRange);
                break;
        }
    }

    /**
     * Appends empty summaries after the list's last day up to lastMaxTime's day, so all three
     * lists end on the same date: last day Monday and lastMaxTime Wednesday adds Tuesday and
     * Wednesday. Needs a non-empty list, which the caller checks.
     */
    private void padToToday(ArrayList<AppUsageSummary> items) {
        if (!DateTimeUtils.formatLongDate(items.get(items.size() - 1).getEndTime()).equals(
                DateTimeUtils.formatLongDate(lastMaxTime))) {
            int daysDiff = DateTimeUtils.daysBetween(DateTimeUtils.parseDateFromMillis(items.get(items.size() - 1).getEndTime()),
                    DateTimeUtils.parseDateFromMillis(lastMaxTime));
            Date tempDate = DateTimeUtils.parseDateFromMillis(items.get(items.size() - 1).getEndTime());
            for (int in = 0; in < daysDiff; in++) {
                tempDate = DateTimeUtils.plusOneDay(tempDate);
                AppUsageSummary summary = new AppUsageSummary();
                summary.setEndTime(tempDate.getTime());
                summary.setTitle(DateTimeUtils.getDayOfWeekName(tempDate.getTime()));
                AnalyticsLogger.log("dataIn", ":" + DateTimeUtils.formatLongDate(tempDate.getTime()));
                items.add(summary);
            }
        }
    }

    /**
     * onClick may throw, which the RxJava Consumer it is passed as allows; the returned Disposable
     * ends the subscription.
     */
    public Disposable createClickListener() {
        return view.getClickEvents().subscribe(this::onClick);
    }

    public void start() {
        disposables.add(createClickListener());
        bindHeader();
    }

    public void stop() {
        // Once disposed, the composite also disposes any Disposable added later, so start after
        // stop would not keep its click subscription.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadInstallDataTask extends AsyncTask<Void, Void, Void> {
        // The task fills lists of its own under the presenter's names, and onPostExecute hands
        // them over, so a click during the load never reads a list that is being filled.
        private final ArrayList<AppUsageSummary> cameraItems = new ArrayList<>();
        private final ArrayList<AppUsageSummary> micItems = new ArrayList<>();
        private final ArrayList<AppUsageSummary> locationItems = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            // One cutoff, thirty days before now, is computed once and shared by all three queries
            // so their windows match.
            Date minusDate = DateTimeUtils.minusThirtyDays(DateTimeUtils.parseDateFromMillis(System.currentTimeMillis()));
            List<AppUsageEntry> cameraList = InstallAppDb.getInstance(navigator.getActivity()).getInstallAppDao().queryByPackageSince(PermissionLists.camTag, packageName, minusDate.getTime());
            addUsageEntries(cameraList, cameraItems);

            List<AppUsageEntry> micList = InstallAppDb.getInstance(navigator.getActivity()).getInstallAppDao().queryByPackageSince(PermissionLists.micTag, packageName, minusDate.getTime());
            addUsageEntries(micList, micItems);

            List<AppUsageEntry> locationList = InstallAppDb.getInstance(navigator.getActivity()).getInstallAppDao().queryByPackageSince(PermissionLists.locTag, packageName, minusDate.getTime());
            addUsageEntries(locationList, locationItems);

            AnalyticsLogger.log("lastMaxTime", ":" + DateTimeUtils.formatLongDate(lastMaxTime));

            // padToToday reads the last element, so empty lists are skipped and stay empty.
            if (!cameraItems.isEmpty()) {
                padToToday(cameraItems);
            }
            if (!micItems.isEmpty()) {
                padToToday(micItems);
            }
            if (!locationItems.isEmpty()) {
                padToToday(locationItems);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after doInBackground; the lists are assigned before the
            // chart is drawn so later range clicks redraw the loaded data.
            super.onPostExecute(aVoid);
            AppDataPresenter.this.cameraItems = cameraItems;
            AppDataPresenter.this.micItems = micItems;
            AppDataPresenter.this.locationItems = locationItems;
            try {
                view.updateChart(cameraItems, micItems, locationItems, chartRange);
            } catch (Exception e) {
            }
        }
    }
}
