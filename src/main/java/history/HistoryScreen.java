/*
 * Inflates the history layout and owns the RecyclerView adapter, the displayed rows in allHistory
 * and the rows picked in selectedItems. Back and delete button clicks become view ids on a
 * PublishSubject, and item clicks come from the adapter; HistoryPresenter reads both streams.
 * delete rewrites the stored HISTORY_APPS set without the selected entries, removes those rows and
 * any date header left without rows, then ends the selection. Selection mode is tracked by the
 * static HistoryPresenter.selectionActive flag, which clearSelection resets; the presenter also
 * fills selectedItems directly to remove uninstalled apps.
 */
package history;

import io.reactivex.subjects.PublishSubject;

import io.reactivex.Observable;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.model.HistoryDetails;
import com.lorronia.permissionmanager.datalayers.model.PermissionModel;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.screens.history.HistoryActivity;
import com.lorronia.permissionmanager.utils.view.CustomRecyclerView;


import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import adapter.HistoryAdapter;

import app.permission2.DateTimeUtils;
import app.permission2.DialogHelper;
import app.permission2.PermissionHelper;
import app.permission2.PermissionLists;

import logging.AnalyticsLogger;

public class HistoryScreen implements HistoryAdapter.OnItemActionListener, DialogHelper.DeleteCallback {

    Toolbar toolbar;

    ImageButton backButton;

    AppCompatTextView titleView;

    LinearLayout emptyView;

    CustomRecyclerView recyclerView;

    AppCompatImageView deleteButton;

    /**
     * Emits the view id of each toolbar button click; getActionEvents hands it to the presenter.
     */
    private final PublishSubject<Integer> clickSubject = PublishSubject.create();
    private HistoryActivity activity;
    private View rootView;
    private HistoryAdapter adapter;
    /**
     * Holds the list last passed to showHistory, header rows included; callback positions such as
     * atPos and pos are indexes into it.
     */
    List<HistoryDetails> allHistory = new ArrayList<>();
    /**
     * Rows chosen for deletion; the presenter also adds rows to it directly before calling delete.
     */
    List<HistoryDetails> selectedItems = new ArrayList<>();

    public HistoryScreen(HistoryActivity activity) {
        this.activity = activity;
        // Views are looked up before setupToolbar and initialize, which use toolbar, titleView,
        // recyclerView and emptyView.
        rootView = PermissionHelper.inflateLayoutInFrame(activity, R.layout.activity_history);

        toolbar = rootView.findViewById(R.id.toolbar);
        backButton = rootView.findViewById(R.id.iBtnBack);
        titleView = rootView.findViewById(R.id.tvTitle);
        emptyView = rootView.findViewById(R.id.llEmptyViewMain);
        recyclerView = rootView.findViewById(R.id.rvAppList);
        deleteButton = rootView.findViewById(R.id.iBtnDelete);

        setupToolbar();
        initialize();
        backButton.setOnClickListener(this::onClick);
        // Both buttons share onClick, so the presenter tells them apart only by view id.
        rootView.findViewById(R.id.iBtnDelete).setOnClickListener(this::onClick);
    }

    /**
     * Use this method to parse string into app detail
     * app package,date,old risk level,new risk level,permName1:permGroup1:enable[:locationforone:tag1],permName2:permGroup2:enable[:locationforone:tag2],...
     *
     * @param value stored history entry
     * @return history object, or null if the entry has no permissions
     */
    private HistoryDetails parseHistoryDetails(String value) {
        // Same parsing as HistoryPresenter.parseDetails; delete uses it to rebuild every stored
        // entry, so each result keeps its raw stored timestamp in dateTime.
        String[] split = value.split(",");

        if (split.length > 4) {
            String appName = PermissionHelper.getAppLabel(activity.getPackageManager(), split[0]);
            Drawable icon = PermissionHelper.getAppIcon(activity, split[0]);
            ArrayList<PermissionModel> lstPermission = new ArrayList<>();
            String strPermission = ":";
            for (int i = 4; i < split.length; i++) {
                if (split[i].contains(":locationforone:")) {
                    PermissionModel permissionModel = new PermissionModel(split[i].split(":")[0], split[i].split(":")[1], split[i].split(":")[2]);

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
            return new HistoryDetails(appName, split[0], icon, Long.parseLong(split[1]), Integer.parseInt(split[2]), Integer.parseInt(split[3]), lstPermission);
        }
        return null;
    }

    private void initialize() {
        setupRecycler();
        resetFlag();
    }

    private void setupToolbar() {
        activity.setSupportActionBar(toolbar);
        titleView.setText(R.string.history);
        titleView.setPadding(0, 0, 0, 0);
    }

    private void setupRecycler() {
        // The adapter starts with an empty list until showHistory supplies rows; with no data the
        // recycler shows emptyView.
        adapter=new HistoryAdapter(activity, new ArrayList<>(),this);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setEmptyData(true);
    }

    @Override
    public void onItemSelected(int atPos) {
        // A single-row selection: any earlier picks are dropped before adding the row at atPos.
        selectedItems.clear();
        selectedItems.add(allHistory.get(atPos));
        adapter.notifyDataSetChanged();

    }
    /**
     * Delete selected items  and update local shared pref
     * @param atPos
     */
    @Override
    public void delete(int atPos) {
        // Does nothing on an empty selection, so calling it with nothing picked leaves storage
        // untouched.
        if (!selectedItems.isEmpty()) {
            //delete from shared pref
            AppPref instance = AppPref.getInstance(rootView.getContext());
            Set<String> set = instance.getStringSet("HISTORY_APPS", new HashSet<>());
            List<HistoryDetails> lstData = new ArrayList<>();
            for (String value : set) {
                HistoryDetails details = parseHistoryDetails(value);
                if (details != null) {

                    // Rebuilds the permission part of the stored string from the parsed models.
                    // The tag starts with a comma and separates permissions with commas, with none
                    // after the last, so two models give ",CAMERA:cam:true,MIC:mic:false". A
                    // non-empty location tag appends ":locationforone:" and the tag.
                    String permissionsTag = ",";
                    for (int i = 0; i < details.getLstChangesPermissions().size(); i++) {
                        PermissionModel model = details.getLstChangesPermissions().get(i);
                        permissionsTag = permissionsTag.concat(model.getPermissionName()).concat(":")
                                .concat(model.getPermissionGroup()).concat(":")
                                .concat(model.isEnable());
                        if (!TextUtils.isEmpty(model.getPermissionTagForLocation())) {
                            permissionsTag = permissionsTag.concat(":").concat("locationforone:")
                                    .concat(model.getPermissionTagForLocation());
                        }
                        // i <= size - 2 holds for every index except the last one.
                        if (i <= details.getLstChangesPermissions().size() - 2) {
                            permissionsTag = permissionsTag.concat(",");
                        }
                    }
                    details.setPermissionsTag(permissionsTag);
                    lstData.add(details);
                }

            }
            for(int i=0;i<selectedItems.size();i++)
            {
                for(int j=0;j<lstData.size();j++)
                {
                    // Stored entries carry the raw timestamp in dateTime, while displayed rows had
                    // dateTime turned into a day start and keep the raw value in dateTimeNew, so
                    // those two are compared. The timestamp is the only key, and the break removes
                    // one stored entry per selected row.
                    if(lstData.get(j).getDateTime()==selectedItems.get(i).getDateTimeNew())
                    {
                        allHistory.remove(selectedItems.get(i));
                        lstData.remove(j);
                        break;
                    }
                }
            }
            Set<String> entries = new HashSet<>();
            for (int i = 0; i < lstData.size(); i++) {
                // Writes each remaining entry back in the parsed format: package, timestamp, old
                // and new risk level, then the tag, which brings its own leading comma. Example:
                // "pkg,5000,2,1" followed by ",CAMERA:cam:true".
                entries.add(lstData.get(i).getPackageName().concat(",").concat(String.valueOf(lstData.get(i).getDateTime())).concat(",").concat
                        (String.valueOf(lstData.get(i).getOldRiskLevel()).concat(",")).concat(String.valueOf(lstData.get(i).getNewRiskLevel())).concat(lstData.get(i).getPermissionsTag()));
            }
            // The whole set is replaced, so stored entries that parsed to null are dropped from
            // storage here too.
            instance.setStringSet("HISTORY_APPS", entries);
            adapter.notifyDataSetChanged();

            // A header row has an empty package and the formatted date as its name; it is kept
            // only if some row's dateTime formats to the same text.
            List<Integer> emptyHeaders = new ArrayList<>();
            for (int i = 0; i < allHistory.size(); i++) {
                if(allHistory.get(i).getPackageName().isEmpty()) {
                    boolean hasRows = false;
                    for (int j = 0; j < allHistory.size(); j++) {
                        if (allHistory.get(i).getName().equalsIgnoreCase(DateTimeUtils.formatLongDate(allHistory.get(j).getDateTime()))) {
                            hasRows = true;
                        }
                    }
                    if (!hasRows) {
                        emptyHeaders.add(i);
                    }
                }

            }
            if(!emptyHeaders.isEmpty()) {
                // remove from the end so earlier indexes stay valid
                for (int k = emptyHeaders.size() - 1; k >= 0; k--) {
                    int i = emptyHeaders.get(k);
                    if(i <allHistory.size()) {
                        allHistory.remove(i);
                    }
                }
                adapter.notifyDataSetChanged();
                // Hides the delete button once the last header, so the last row, was removed.
                if (allHistory.isEmpty()) {
                    deleteButton.setVisibility(View.GONE);
                }
            }

            // Ends selection mode once deletion is done; this only acts when selectionActive is
            // set.
            clearSelection();
        }

    }
    /**
     * Set on and off flag to display delete button
     * @param pos
     * @param checked
     */
    @Override
    public void onItemCheckChanged(int pos, boolean checked) {

            if (checked) {
                // Adds the row at pos, an index into allHistory.
                selectedItems.add(allHistory.get(pos));
                if (selectedItems.size() == 0) {
                    clearSelection();
                }
            } else {
                // remove(Object) drops the first matching row; when the last pick is removed,
                // selection mode ends.
                selectedItems.remove(allHistory.get(pos));
                if (selectedItems.size() == 0) {
                    clearSelection();
                }
            }


        adapter.notifyDataSetChanged();
    }
    public void showDeleteDialog() {
        // Passes this screen as the DeleteCallback, so the dialog's confirmation reaches delete.
        DialogHelper.showDelete(activity, this,0);
    }
    /**
     * unselect items selected by user
     */
    public void clearSelection() {

        // Acts only in selection mode: clears picks, unmarks every row and resets the shared flag,
        // so calls outside selection mode leave selectedItems as it is.
        if (HistoryPresenter.selectionActive) {
            selectedItems.clear();
            for (HistoryDetails data : allHistory) {

                data.setSelected(false);
            }
            HistoryPresenter.selectionActive = false;
            adapter.notifyDataSetChanged();
        }
    }
    public List<HistoryDetails> getHistory() {
        // Returns the live list, not a copy; the presenter indexes into it on item clicks.
        return allHistory;
    }

    public View getRootView() {
        return rootView;
    }

    Observable<String> getClickEvents() {
        // Item click ids come from the adapter; the presenter parses them as positions in
        // allHistory.
        return adapter.getItemClicks();
    }

    void resetFlag() {
        // Clears PermissionLists.historyFlag if it was set; initialize runs this once per screen.
        if (PermissionLists.historyFlag) {
            PermissionLists.historyFlag = false;
        }
    }

    Observable<Integer> getActionEvents() {
        return clickSubject;
    }

    void onClick(View view) {
        // Every subscriber to getActionEvents receives the id of the clicked view.
        clickSubject.onNext(view.getId());
    }

    void showHistory(List<HistoryDetails> history) {
        recyclerView.setEmptyTitle(activity.getString(R.string.no_history_found), false);
        // allHistory is replaced by the given list rather than filled, so the presenter's rows
        // list becomes the screen's list.
        allHistory = history;
        adapter.setData(history);
        if (history.isEmpty()) {
            // INVISIBLE keeps the button's space in the toolbar, unlike the GONE used in delete;
            // it is also disabled so it cannot fire while hidden.
            deleteButton.setVisibility(View.INVISIBLE);
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setEnabled(true);
        }
    }

}
