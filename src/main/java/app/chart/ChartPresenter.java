/*
 * Loads the last thirty days of camera, microphone and location usage entries, folds them into one
 * summary per day, and hands those to ChartView with a period of 7, 14, 21 or 28 days. start must
 * run first. It subscribes to the view's click stream and launches an AsyncTask whose background
 * step builds loadedSummaries and whose main-thread step publishes them as summaries and draws the
 * chart. Period buttons only change periodDays and redraw from the stored summaries, so nothing is
 * reloaded. stop disposes the click subscription.
 */
package app.chart;

import io.reactivex.disposables.CompositeDisposable;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.utils.room.InstallAppDb;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.AnalyticsLogger;
import app.permission2.DateTimeUtils;
import app.permission2.PermissionLists;
import io.reactivex.disposables.Disposable;
import app.usage.data.AppUsageDao;
import app.usage.data.AppUsageEntry;
import app.usage.data.AppUsageStats;

public class ChartPresenter {

    /**
     * Supplies the activity used as the database context and for back navigation.
     */
    ChartActivityHolder activityHolder;
    CompositeDisposable subscriptions;
  /**
   * Starts at 7; ivNext and ivPrevious clicks move it by seven within 7 to 28.
   */
  private   int periodDays = 7;
    /**
     * Receives every redraw and is the source of the click ids.
     */
    ChartView view;

    /**
     * Read by the view in onPostExecute and on every button click, on the main thread only.
     */
    private List<AppUsageStats> summaries = new ArrayList<>();
    /**
     * Filled on the load task's thread; onPostExecute hands it to summaries.
     */
    private List<AppUsageStats> loadedSummaries = new ArrayList<>();

    public ChartPresenter(ChartActivityHolder activityHolder, ChartView view, CompositeDisposable subscriptions) {
        this.activityHolder = activityHolder;
        this.view = view;
        this.subscriptions = subscriptions;
    }

    /**
     * Makes blocking DAO queries, so it is called only from LoadTask.doInBackground. Every
     * AppUsageStats built here keeps one duration per kind in a separate field: totalTime holds
     * camera time, lastUsed microphone time and firstUsed location time. ChartView reads the
     * fields the same way.
     */
    private void computeSummaries() {
        // The cutoff is thirty days before the current moment, and each query takes entries of one
        // kind since that millisecond value.
        final Date thisDate = DateTimeUtils.minusThirtyDays(DateTimeUtils.parseDateFromMillis(System.currentTimeMillis()));
        AppUsageDao dao = InstallAppDb.getInstance(activityHolder.getActivity()).getInstallAppDao();
        List<AppUsageEntry> appUsageEntryListCamera = dao.queryByTypeSince(PermissionLists.camTag, thisDate.getTime());
        List<AppUsageEntry> appUsageEntryListMic = dao.queryByTypeSince(PermissionLists.micTag, thisDate.getTime());
        List<AppUsageEntry> appUsageEntryListLoc = dao.queryByTypeSince(PermissionLists.locTag, thisDate.getTime());

        List<AppUsageStats> filteredList = new ArrayList<>();
        // An exit time not after the entry time gives a duration of zero or less, and such entries
        // are dropped. Each kept entry is named by the weekday of its update time but dated by its
        // entry time.
        for (AppUsageEntry entryBo : appUsageEntryListCamera) {
            long totalTime = entryBo.getExitTime() - entryBo.getEntryTime();
            if (totalTime > 0) {
                AppUsageStats usageStats = new AppUsageStats();
                usageStats.setPackageName(DateTimeUtils.getDayOfWeekName(entryBo.getUpdatedAt()));
                usageStats.setLaunchTime(entryBo.getEntryTime());
                usageStats.setTotalTime(totalTime);
                filteredList.add(usageStats);
            }
        }

        // Same as the camera loop, except that the duration goes into lastUsed and the other two
        // duration fields are not set.
        for (AppUsageEntry entryBo : appUsageEntryListMic) {
            long totalTime = entryBo.getExitTime() - entryBo.getEntryTime();
            if (totalTime > 0) {
                AppUsageStats usageStats = new AppUsageStats();
                usageStats.setPackageName(DateTimeUtils.getDayOfWeekName(entryBo.getUpdatedAt()));
                usageStats.setLaunchTime(entryBo.getEntryTime());

                usageStats.setLastUsed(totalTime);
                filteredList.add(usageStats);
            }
        }

        // Location durations go into firstUsed, and dropped location entries are logged with their
        // package name and exit time.
        for (AppUsageEntry entryBo : appUsageEntryListLoc) {
            long totalTime = entryBo.getExitTime() - entryBo.getEntryTime();
            if (totalTime > 0) {
                AppUsageStats usageStats = new AppUsageStats();
                usageStats.setPackageName(DateTimeUtils.getDayOfWeekName(entryBo.getUpdatedAt()));
                usageStats.setLaunchTime(entryBo.getEntryTime());

                usageStats.setFirstUsed(totalTime);
                filteredList.add(usageStats);
            } else {
                AnalyticsLogger.log("empty", ":" + entryBo.getPackageName() + " : " + entryBo.getExitTime());
            }
        }

        // The three kinds are appended one after another; the gap filling below needs one
        // chronological stream, or a placeholder day would replace a day that holds data.
        Collections.sort(filteredList, (a, b) -> Long.compare(a.getLaunchTime(), b.getLaunchTime()));

        // Keyed by formatLongDate of the launch time, so all entries on the same formatted day
        // share one list.
        final Map<String, List<AppUsageStats>> map = new HashMap<>();
        // Launch time of the most recently opened day group; 0 means no group exists yet.
        long lastDayTime = 0L;

        // Group entries by day; days without any entry between two used days get an empty placeholder
        for (AppUsageStats usageStats : filteredList) {
            // Stats with a launch time of 0 are skipped and never start a group.
            if (usageStats.getLaunchTime() != 0L) {
                if (map.containsKey(DateTimeUtils.formatLongDate(usageStats.getLaunchTime()))) {
                    map.get(DateTimeUtils.formatLongDate(usageStats.getLaunchTime())).add(usageStats);
                } else {
                    if (lastDayTime == 0L) {

                        List<AppUsageStats> newUsageStats = new ArrayList<>();

                        newUsageStats.add(usageStats);
                        map.put(DateTimeUtils.formatLongDate(usageStats.getLaunchTime()), newUsageStats);

                        lastDayTime = usageStats.getLaunchTime();
                    } else {

                        // Example: lastDayTime on the 3rd and a new entry on the 6th gives
                        // daysBetween 3, so gapDays is 2 and the 4th and 5th get placeholders.
                        // When gapDays is zero or less, no placeholder is added.
                        int gapDays = DateTimeUtils.daysBetween(DateTimeUtils.parseDateFromMillis(lastDayTime), DateTimeUtils.parseDateFromMillis(usageStats.getLaunchTime()));
                        // daysBetween counts both ends' distance, so one is taken off to leave
                        // only the days strictly between.
                        gapDays -= 1;
                        Date gapDate = DateTimeUtils.parseDateFromMillis(lastDayTime);
                        for (int k = 0; k < gapDays; k++) {
                            gapDate = DateTimeUtils.plusOneDay(gapDate);
                            List<AppUsageStats> newUsageStats = new ArrayList<>();
                            // A placeholder carries only its day's launch time, so the day still
                            // becomes a summary and a chart slot.
                            AppUsageStats placeholder = new AppUsageStats();
                            placeholder.setLaunchTime(gapDate.getTime());
                            newUsageStats.add(placeholder);

                            map.put(DateTimeUtils.formatLongDate(gapDate.getTime()), newUsageStats);
                        }

                        List<AppUsageStats> newUsageStats = new ArrayList<>();

                        newUsageStats.add(usageStats);
                        map.put(DateTimeUtils.formatLongDate(usageStats.getLaunchTime()), newUsageStats);

                        lastDayTime = usageStats.getLaunchTime();


                    }
                }
            }
        }
        AnalyticsLogger.log("totalTime", ":" + filteredList.size() + "  :  " + map.size() + "  :  " + map.keySet().size());

        // Collapses each day's list into one stats object. The three per-kind durations are summed
        // separately, and the launch time and weekday name come from the last item in the list.
        // For example, a day with a two-minute camera entry and a one-minute microphone entry
        // yields two minutes in totalTime and one in lastUsed. HashMap iteration order is
        // arbitrary, hence the sort that follows.
        for (String key : map.keySet()) {
            long totalUsed = 0;
            long lastUsed = 0;
            long firstUsed = 0;
            long time = 0;
            for (AppUsageStats usageStats : map.get(key)) {
                totalUsed += usageStats.getTotalTime();
                lastUsed += usageStats.getLastUsed();
                firstUsed += usageStats.getFirstUsed();

                time = usageStats.getLaunchTime();

            }


            AppUsageStats stats = new AppUsageStats();
            stats.setTotalTime(totalUsed);
            stats.setLastUsed(lastUsed);
            stats.setFirstUsed(firstUsed);
            stats.setLaunchTime(time);
            stats.setPackageName(DateTimeUtils.getDayOfWeekName(time));
            loadedSummaries.add(stats);
        }
        // Orders days by launch time after a round trip through DateTimeUtils.formatDateTime and
        // this pattern, so anything finer than a second is dropped. A string the pattern cannot
        // parse raises IllegalArgumentException on the background thread.
        Collections.sort(loadedSummaries, new Comparator<AppUsageStats>() {
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

            @Override
            public int compare(AppUsageStats o1, AppUsageStats o2) {
                try {
                    return dateFormat.parse(DateTimeUtils.formatDateTime(o1.getLaunchTime())).compareTo(
                            dateFormat.parse(DateTimeUtils.formatDateTime(o2.getLaunchTime())));
                } catch (ParseException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        });
    }

    /**
     * Each id pushed by the view reaches onButtonClicked. The Disposable is returned so start can
     * add it to subscriptions and stop can end it.
     */
    private Disposable createClickObserver() {
        return view.getPeriodSubject()
                .subscribe(this::onButtonClicked);
    }

    private void startLoadTask() {
        new LoadTask().execute();
    }

    /**
     * An inner class, so each task holds a reference to this presenter; the annotation only
     * silences the lint warning about that.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... voids) {
            computeSummaries();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Assigns the same list object, not a copy, so both fields refer to one list from here
            // on.
            summaries = loadedSummaries;
            view.showSummaries(summaries, periodDays);
        }
    }

    /**
     * Back closes the screen through the activity. ivPrevious widens the period by a week up to
     * 28, and ivNext narrows it down to 7. After either, the chart is redrawn from the stored
     * summaries, and ids that match no case are ignored.
     */
    private void onButtonClicked(int id) throws Exception {
        switch (id) {

            case R.id.iBtnBack:
                activityHolder.getActivity().onBackPressed();
                break;
            case R.id.ivNext:
                // From 21 this gives 14. At 7, or at any value outside the four steps, periodDays
                // stays as it is.
                if (periodDays == 14) {

                    periodDays = 7;
                } else if (periodDays == 21) {

                    periodDays = 14;
                } else if (periodDays == 28) {

                    periodDays = 21;
                }
                view.showSummaries(summaries, periodDays);
                break;
            case R.id.ivPrevious:

                // From 14 this gives 21. At 28 the period stays 28, which is where ChartView hides
                // ivPrevious.
                if (periodDays == 7) {

                    periodDays = 14;
                } else if (periodDays == 14) {
                    periodDays = 21;
                } else if (periodDays == 21) {
                    periodDays = 28;
                }

                view.showSummaries(summaries, periodDays);
                break;
        }
    }

    public void start() {
        // The click observer is registered before the load starts, so clicks during loading are
        // handled against the summaries delivered so far (none until onPostExecute).
        subscriptions.add(createClickObserver());
        startLoadTask();
    }

    /**
     * Once disposed, a CompositeDisposable disposes anything added later at once, so calling start
     * again after stop would not receive clicks.
     */
    public void stop() {
        if (!subscriptions.isDisposed()) {
            subscriptions.dispose();
        }
    }
}
