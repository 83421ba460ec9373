/*
 * Loads the stored history entries from AppPref, parses each into a HistoryDetails, and gives
 * HistoryScreen a newest-first list with a date header row before each calendar day. It reacts to
 * toolbar view ids and item ids that the screen emits as Rx streams, which subscribe registers and
 * unsubscribe disposes. The static selectionActive flag is shared with HistoryScreen, which resets
 * it in clearSelection. After each load, rows whose package is no longer installed are put into
 * the screen's selectedItems and deleted through the screen, so storage and the list drop them
 * together.
 */
package history;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.disposables.Disposable;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.model.HistoryDetails;
import com.lorronia.permissionmanager.datalayers.model.PermissionModel;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;


import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.permission2.DateTimeUtils;
import app.permission2.DialogHelper;
import app.permission2.PermissionHelper;
import app.permission2.PermissionLists;

import logging.AnalyticsLogger;

public class HistoryPresenter {

    private HistoryScreen view;
    private HistoryNavigator navigator;
    private CompositeDisposable subscriptions;
    /**
     * Static, so every presenter and screen instance sees the same value;
     * HistoryScreen.clearSelection sets it back to false.
     */
    public static boolean selectionActive = false;

    public HistoryPresenter(HistoryNavigator navigator, HistoryScreen view, CompositeDisposable subscriptions) {
        this.navigator = navigator;
        this.view = view;
        this.subscriptions = subscriptions;
    }
    public void onCreate() {
    }

    /**
     * While rows are selected, back only ends the selection; the screen closes only when nothing
     * is selected.
     */
    public void onBack() {
        if (selectionActive) {
            view.clearSelection();
        } else {
            navigator.finishScreen();
        }
    }

    /**
     * With a selection, only the selected rows are offered for deletion; otherwise the user
     * confirms wiping the whole history, which reaches onClearClick.
     */
    private void onDeleteRequested() {
        if (selectionActive) {
            view.showDeleteDialog();
        } else {
            DialogHelper.showConfirmClearHistory(navigator.getActivity(), v -> onClearClick(v));
        }
    }

    private void clearHistory() {
        // An empty set replaces every stored entry; reloading afterwards makes the screen show its
        // empty state and hide the delete button.
        AppPref.getInstance(navigator.getActivity()).setStringSet("HISTORY_APPS", new HashSet<>());
        loadHistory();
    }

    /**
     * Use this method to parse string into app detail
     * app package,date,old risk level,new risk level,permName1:permGroup1:enable[:locationforone:tag1],permName2:permGroup2:enable[:locationforone:tag2],...
     *
     * @param entry stored history entry
     * @return history object, or null if the entry has no permissions
     */
    private HistoryDetails parseDetails(String entry) {
        // Fields 0 to 3 are package, timestamp, old and new risk level; every field from index 4
        // on is one permission.
        String[] split = entry.split(",");

        // Four or fewer fields means the entry lists no permission, so it is skipped by returning
        // null.
        if (split.length > 4) {
            String appName = PermissionHelper.getAppLabel(navigator.getActivity().getPackageManager(), split[0]);
            Drawable icon = PermissionHelper.getAppIcon(navigator.getActivity(), split[0]);
            ArrayList<PermissionModel> lstPermission = new ArrayList<>();
            String strPermission = ":";
            for (int i = 4; i < split.length; i++) {
                // Each permission field needs at least three colon parts, otherwise indexing
                // throws ArrayIndexOutOfBoundsException. For
                // "CAMERA:cam:true:locationforone:always" the name, group and enable are CAMERA,
                // cam and true, and the tag after the marker is always.
                if (split[i].contains(":locationforone:")) {
                    PermissionModel permissionModel = new PermissionModel(split[i].split(":")[0], split[i].split(":")[1], split[i].split(":")[2]);

                    // strPermission only feeds the log line below; a location field replaces the
                    // accumulated text instead of appending to it.
                    strPermission = split[i].split(":locationforone:")[1];
                    permissionModel.setPermissionTagForLocation(strPermission);
                    lstPermission.add(permissionModel);
                } else {
                    strPermission += (":" + split[i]);
                    PermissionModel permissionModel = new PermissionModel(split[i].split(":")[0], split[i].split(":")[1], split[i].split(":")[2]);
                    lstPermission.add(permissionModel);
                }
            }

            AnalyticsLogger.log("dataPer", strPermission);
            // A non-numeric timestamp or risk level throws NumberFormatException, which is not
            // caught here and propagates out of loadHistory.
            return new HistoryDetails(appName, split[0], icon, Long.parseLong(split[1]), Integer.parseInt(split[2]), Integer.parseInt(split[3]), lstPermission);
        }
        return null;
    }

    /**
     * Truncates a timestamp to midnight of its calendar day by formatting it as dd-MM-yyyy and
     * parsing that text back in the default locale and time zone. Rows of one day then share one
     * value, which loadHistory compares to place headers.
     */
    private long toDayStart(long millis) {
        String currentDateAndTime = android.text.format.DateFormat.format("dd-MM-yyyy", new Date(millis)).toString();

        DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        long value = 0;
        try {
            Date mDate = sdf.parse(currentDateAndTime);
            value = (mDate.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If parsing fails, the stack trace is printed and 0 is returned.
        return value;
    }

    /**
     * Use to check app is installed of not
     *
     * @param app
     * @param pm
     * @return boolean for app status
     */
    private boolean isInstalled(String app, PackageManager pm) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is the case that yields false.
            pm.getPackageInfo(app, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Clear history callback
     *
     * @param view
     */
    private void onClearClick(View view) {
        clearHistory();
    }

    /**
     * View event callbacks
     *
     * @param action
     */
    private void onToolbarAction(Integer action)   {

        // action is the view id that HistoryScreen.onClick emits for its back and delete buttons;
        // any other id is ignored.
        if (action == R.id.iBtnBack) {
            navigator.getActivity().onBackPressed();
        } else if (action == R.id.iBtnDelete) {
            onDeleteRequested();
        }
    }

    /**
     * Item click callback
     *
     * @param id
     */
    private void onItemClick(String id) {

        // The id is parsed as an index into the screen's current row list, so it must be a decimal
        // position inside that list.
        navigator.openDetails(id, view.getHistory().get(Integer.parseInt(id)));
    }

    /**
     * Subscribe click event
     *
     * @return subscription
     */
    private Disposable createItemClickSubscription() {
        // Both subscription builders return the Disposable so subscribe can add it to the shared
        // CompositeDisposable.
        return view.getClickEvents()
                .subscribe(this::onItemClick);
    }

    /**
     * Subscribe toolbar action event
     *
     * @return subscription
     */
    private Disposable createActionSubscription() {
        return view.getActionEvents()
                .subscribe(this::onToolbarAction);
    }

    /**
     * To load and parse data from local preferences
     */
    private void loadHistory() {
        // A missing key yields an empty set, which ends with an empty list being shown.
        Set<String> set = AppPref.getInstance(navigator.getActivity()).getStringSet("HISTORY_APPS", new HashSet<>());
        List<HistoryDetails> lstHistory = new ArrayList<>();
        for (String value : set) {
            HistoryDetails details = parseDetails(value);
            if (details != null) {
                lstHistory.add(details);
            }

        }
        List<HistoryDetails> rows = new ArrayList<>();
        if (!lstHistory.isEmpty()) {

            // Newest first by full timestamp; the header pass below relies on rows of the same day
            // being adjacent.
            Collections.sort(lstHistory, (o1, o2) -> Long.compare(o2.getDateTime(), o1.getDateTime()));

            for (HistoryDetails data : lstHistory) {
                // The raw timestamp is kept in dateTimeNew because dateTime is overwritten with
                // the day start; HistoryScreen.delete matches stored entries through dateTimeNew.
                data.setDateTimeNew(data.getDateTime());
                data.setDateTime(toDayStart(data.getDateTime()));
            }

            // Header rows carry the formatted date as name, an empty package and -1 values. A
            // header goes before the first row and after any row whose next row falls on another
            // day. Example: two rows on day A and one on day B give header A, A1, A2, header B,
            // B1.
            for (int i = 0; i < lstHistory.size(); i++) {
                if (i == 0) {
                    String date = DateTimeUtils.formatLongDate(lstHistory.get(i).getDateTime());
                    rows.add(new HistoryDetails(date, "", null, -1, -1, -1, null));

                }
                if ((i + 1) == lstHistory.size()) {
                    rows.add(lstHistory.get(i));

                } else if (lstHistory.get(i).getDateTime() == lstHistory.get(i + 1).getDateTime()) {
                    rows.add(lstHistory.get(i));
                } else {
                    rows.add(lstHistory.get(i));  //normal data

                    long nextTime = lstHistory.get(i + 1).getDateTime();
                    rows.add(new HistoryDetails(DateTimeUtils.formatLongDate(nextTime), "", null, -1, -1, -1, null));

                }

            }

        }
        // showHistory has to run first: the delete below removes rows from the list it installs as
        // the screen's allHistory.
        view.showHistory(rows);

        //to auto check for uninstalled app
        for (HistoryDetails details : rows) {
            // Rows whose package is not installed are queued in the view's selection, then delete
            // removes them from storage and the list. Header rows have no package and are skipped.
            if (!details.getPackageName().isEmpty() && !isInstalled(details.getPackageName(), navigator.getActivity().getPackageManager())) {
                view.selectedItems.add(details);
            }

        }

        if (!view.selectedItems.isEmpty()) {

            view.delete(0);
            // delete ends with clearSelection, which does nothing unless selectionActive is set,
            // so the queue is emptied here as well.
            view.selectedItems.clear();
        }

    }

    /**
     * Subscribe to view events
     */
    public void subscribe() {
        // Both Rx subscriptions go into one CompositeDisposable so unsubscribe can drop them
        // together.
        subscriptions.add(createActionSubscription());
        subscriptions.add(createItemClickSubscription());
        PermissionLists.calendarPermissionDefault ++;
    }

    /**
     * Dispose subscriptions
     */
    public void unsubscribe() {
        // clear disposes the held subscriptions but keeps the container usable, so subscribe can
        // be called again later.
        subscriptions.clear();
    }

    /**
     * Refresh screen on data change
     */
    public void refresh() {
        // Reload first, then drop any selection that referred to the old rows.
        loadHistory();
        view.clearSelection();
    }


}
