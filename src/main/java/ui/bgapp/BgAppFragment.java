/*
 * Shows the app sessions stored for one category, matched against the camera, mic or loc string,
 * as a list grouped by date. onCreateView restores the category from the arguments and calls
 * setupList. setupList builds an empty adapter, sets the location banner, captures the application
 * context and starts LoadAppsTask. The task runs loadEntries on a background thread, which queries
 * usage records since a cut-off, sorts them newest first and inserts a header per date into
 * entries. onPostExecute then gives the adapter a copy and the empty-state message. entries,
 * emptyMessage and appContext are the state shared between the two threads.
 */
package ui.bgapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.screens.bgapp.BgAppServiceActivity;
import com.lorronia.permissionmanager.utils.room.InstallAppDb;
import com.lorronia.permissionmanager.utils.view.CustomRecyclerView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import app.list.AppListAdapter;
import logging.AnalyticsLogger;
import app.permission2.DateTimeUtils;
import app.permission2.PermissionHelper;
import app.permission2.RuntimePermissionHelper;
import app.permission2.PermissionLists;
import app.usage.data.AppSession;
import app.usage.data.AppUsageEntry;

public class BgAppFragment extends Fragment {

    CustomRecyclerView recyclerView;
    LinearLayout emptyView;
    RelativeLayout locationBanner;
    private AppListAdapter adapter;
    private String category;
    /**
     * Rebuilt on the background thread; after loadEntries it holds header rows, AppSession(0, 0,
     * date text), each followed by that date's sessions.
     */
    private ArrayList<AppSession> entries = new ArrayList<>();
    /**
     * Stays empty when the category matches none of the three strings.
     */
    private String emptyMessage = "";
    // Taken on the main thread before each load, so the load still has a context after the
    // fragment is detached.
    private Context appContext;

    /**
     * Writes the category into the arguments as well as the field, since onCreateView overwrites
     * the field from the arguments.
     */
    public BgAppFragment(String category) {
        this.category = category;
        Bundle arguments = new Bundle();
        arguments.putString("category", category);
        setArguments(arguments);
    }

    /**
     * No-argument form, used when the system recreates the fragment; onCreateView takes category
     * back from the arguments.
     */
    public BgAppFragment() {
    }

    /**
     * The title becomes the category, so it must equal the camera, mic or loc string for any rows
     * to load.
     */
    public static BgAppFragment newInstance(String title) {
        return new BgAppFragment(title);
    }

    /**
     * Runs on a background thread from LoadAppsTask and rebuilds entries in place; onPostExecute
     * gives the adapter a copy.
     */
    private void loadEntries() {
        // Only this cut-off's millisecond value reaches the queries below; DateTimeUtils derives
        // it from the current time.
        Date thirtyDaysAgo = DateTimeUtils.minusThirtyDays(DateTimeUtils.parseDateFromMillis(System.currentTimeMillis()));

        if (category.equals(appContext.getString(R.string.camera))) {
            emptyMessage = appContext.getString(R.string.empty_cam_msg);
        } else if (category.equals(appContext.getString(R.string.mic))) {
            emptyMessage = appContext.getString(R.string.empty_mic_msg);
        } else if (category.equals(appContext.getString(R.string.loc))) {
            emptyMessage = appContext.getString(R.string.empty_loc_msg);
        }

        // Cleared first because the same list is reused by every load.
        entries.clear();
        if (category.equals(appContext.getString(R.string.camera))) {
            // Retrieve entries for camera
            List<AppUsageEntry> usageEntries = InstallAppDb.getInstance(appContext).getInstallAppDao().queryByTypeSince(PermissionLists.camTag, thirtyDaysAgo.getTime());
            for (AppUsageEntry usageEntry : usageEntries) {
                // Keeps only records whose exit time is after the entry time; entry 5000 and exit
                // 5000 gives 0 and is dropped.
                if ((usageEntry.getExitTime() - usageEntry.getEntryTime()) > 0) {
                    // The second argument is exit minus entry time, not the exit time itself.
                    entries.add(new AppSession(usageEntry.getEntryTime(), usageEntry.getExitTime() - usageEntry.getEntryTime(), usageEntry.getPackageName()));
                }
            }
        } else if (category.equals(appContext.getString(R.string.mic))) {
            // Retrieve entries for microphone
            List<AppUsageEntry> usageEntries = InstallAppDb.getInstance(appContext).getInstallAppDao().queryByTypeSince(PermissionLists.micTag, thirtyDaysAgo.getTime());
            for (AppUsageEntry usageEntry : usageEntries) {
                if ((usageEntry.getExitTime() - usageEntry.getEntryTime()) > 0) {
                    entries.add(new AppSession(usageEntry.getEntryTime(), usageEntry.getExitTime() - usageEntry.getEntryTime(), usageEntry.getPackageName()));
                }
            }
        } else if (category.equals(appContext.getString(R.string.loc))) {
            // Retrieve entries for location
            List<AppUsageEntry> usageEntries = InstallAppDb.getInstance(appContext).getInstallAppDao().queryByTypeSince(PermissionLists.locTag, thirtyDaysAgo.getTime());
            for (AppUsageEntry usageEntry : usageEntries) {
                if ((usageEntry.getExitTime() - usageEntry.getEntryTime()) > 0) {
                    entries.add(new AppSession(usageEntry.getEntryTime(), usageEntry.getExitTime() - usageEntry.getEntryTime(), usageEntry.getPackageName()));
                } else {
                    // Only the location branch logs the records it drops.
                    AnalyticsLogger.log("empty", ":" + usageEntry.getPackageName() + " : " + usageEntry.getExitTime());
                }
            }
        }

        // Sort entries based on start time
        Collections.sort(entries, new Comparator<AppSession>() {
            // Created once per sort and reused for every comparison in it.
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

            @Override
            public int compare(AppSession o1, AppSession o2) {
                try {
                    // Compares start times by formatting each one and parsing the text back with
                    // this pattern, so the order is no finer than that text. A ParseException
                    // becomes an IllegalArgumentException that ends the sort.
                    return dateFormat.parse(DateTimeUtils.formatDateTime(o1.getStartTime())).compareTo(dateFormat.parse(DateTimeUtils.formatDateTime(o2.getStartTime())));
                } catch (ParseException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        });

        // Reverse the order of entries
        Collections.reverse(entries);
        // Keeps the newest-first order aside so entries can be refilled with headers.
        ArrayList<AppSession> sessionArrayList = new ArrayList<>(entries);
        entries.clear();

        // Group the sessions under a header entry per date
        ArrayList<String> dates = new ArrayList<>();
        for (AppSession appSession : sessionArrayList) {

            // If the fragment is detached during the load, no row is added and the list ends up
            // empty.
            if (getActivity() != null) {
                // Drops sessions with a zero start or end time and those of this app's own
                // package; the zero check also keeps header-shaped rows out.
                if (appSession.getStartTime() != 0 && appSession.getEndTime() != 0 && !appSession.getPackageName().equals(appContext.getPackageName())) {

                    // A header is added only the first time a date appears, so with newest-first
                    // order it comes just before that date's first session.
                    if (!dates.contains(DateTimeUtils.formatLongDate(appSession.getStartTime()))) {
                        dates.add(DateTimeUtils.formatLongDate(appSession.getStartTime()));
                        entries.add(new AppSession(0, 0, DateTimeUtils.formatLongDate(appSession.getStartTime())));
                    }
                    entries.add(appSession);

                }
            }
        }
    }

    private void setupList() {
        recyclerView.setEmptyView(emptyView);
        // Marks the list as empty so the empty view shows until the task delivers rows.
        recyclerView.setEmptyData(true);
        adapter = new AppListAdapter(getContext(), category, new ArrayList<>());
        recyclerView.setAdapter(adapter);

        // Banner visibility is set only for location; for other categories it stays as inflated.
        if (category.equals(getString(R.string.loc))) {
            if (!RuntimePermissionHelper.isPermissionGranted(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                locationBanner.setVisibility(View.VISIBLE);
            } else {
                locationBanner.setVisibility(View.GONE);
            }

        }
        // The click handler casts the activity to BgAppServiceActivity, so this fragment must be
        // hosted there for a click to work.
        locationBanner.setOnClickListener(this::onEnableLocationClicked);

        // Must be set before the task starts because loadEntries reads it on the background
        // thread; the application context outlives the fragment.
        appContext = requireContext().getApplicationContext();
        // The thread pool executor lets this load run alongside other AsyncTasks instead of
        // queuing behind them on the serial executor.
        new LoadAppsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onEnableLocationClicked(View view) {
        ((BgAppServiceActivity) Objects.requireNonNull(getActivity())).requestLocationPermission();
    }

    public void hideBanner() {
        // INVISIBLE keeps the banner's space in the layout, unlike the GONE used in setupList.
        locationBanner.setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bg_app, container, false);

        recyclerView = view.findViewById(R.id.rvServiceApp);
        emptyView = view.findViewById(R.id.llEmptyViewMain);
        locationBanner = view.findViewById(R.id.ncvEnableLocation);
        // Read back before setupList because both it and loadEntries compare the category.
        category = requireArguments().getString("category");
        setupList();
        return view;
    }

    @SuppressLint("StaticFieldLeak")
    class LoadAppsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            loadEntries();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Skips the update if the fragment has no activity or that activity is finishing,
            // since requireActivity below would throw without one.
            if (getActivity() != null && !getActivity().isFinishing()) {

                if (adapter != null) {
                    recyclerView.setEmptyTitleWithImage(emptyMessage,
                            PermissionHelper.getThemeResourceId(R.attr.emptyLis, requireActivity()), false);
                    // Passes a copy, so the list the adapter gets is not the one the next load
                    // clears.
                    adapter.setEntries(new ArrayList<>(entries));
                }
            }

        }

    }
}
