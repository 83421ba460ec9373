/*
 * Drives the screen that lists the apps holding one permission group, and tracks which of their
 * permission states the user has changed. The constructor inflates the layout, reads the group
 * from the intent and picks one of two lists. For the location group on API 29 to 32 it uses a
 * flat recycler, where each app offers choice rows (all the time, only while using, deny). Every
 * other case uses an expandable list of apps and their permissions. updateApps takes the loaded
 * AppDetails, inserts location choice rows, sorts, numbers positions and refreshes the list.
 * Choice and toggle callbacks keep changedPositions, whose size the apply button shows, and button
 * clicks leave through clickSubject as view ids.
 */
package app.grouplisting;

import io.reactivex.Observable;

import io.reactivex.subjects.PublishSubject;

import app.permissions.ui.ExpandablePermissionAdapter;
import app.permissions.ui.OnPermissionChangeListener;
import app.permissions.ui.PermissionAppAdapter;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.model.group.AppDetails;
import com.lorronia.permissionmanager.model.PermissionGroupDetails;
import com.lorronia.permissionmanager.screens.groupapplisting.GroupAppListingActivity;
import com.lorronia.permissionmanager.utils.view.CustomRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import model.appinfo.PermissionInfo2;
import logging.AnalyticsLogger;
import app.permission2.DialogHelper;
import app.permission2.PermissionHelper;
import app.permission2.PermissionLists;

public class GroupAppListingView implements PermissionAppAdapter.OnItemClickListener, PermissionAppAdapter.OnItemCheckedListener, ExpandableListView.OnGroupExpandListener, ExpandableListView.OnChildClickListener, OnPermissionChangeListener {

    /**
     * The view fields are looked up from the inflated layout in the constructor and are null
     * before it runs.
     */
    Toolbar toolbar;

    ImageButton backButton;

    TextView titleView;

    AppCompatTextView applyButton;

    /**
     * Set only by readIntent, and stays null when the intent lacks the group extra; setupToolbar
     * falls back to the app name in that case.
     */
    PermissionGroupDetails groupDetails;

    CustomRecyclerView mainList;

    CustomRecyclerView permissionList;

    ProgressBar loadingBar;

    AppCompatTextView emptyText;

    AppCompatImageView sortButton;

    AppCompatEditText searchEdit;

    ImageButton clearButton;

    ImageView searchIcon;

    RelativeLayout searchLayout;

    LinearLayout emptyView;

    private View rootView;
    /**
     * Passed to the sort dialog; it is 0 when the color extra is absent.
     */
    private int groupColor;
    private PermissionAppAdapter appAdapter;

    private GroupAppListingActivity activity;
    private ExpandablePermissionAdapter permissionAdapter;
    /**
     * Emits the ids of the back, apply and sort buttons. A PublishSubject delivers only to
     * observers subscribed at the moment of emission.
     */
    private final PublishSubject<Integer> clickSubject = PublishSubject.create();

    /**
     * Id of the selected sort radio button. It starts as name A to Z, and onSortSelected replaces
     * it with the tapped view's tag.
     */
    private int sortOption = R.id.rgBtnNameA2Z;
    /**
     * Starts empty and is replaced by the caller's list in updateApps. All sorting then reorders
     * that caller's list in place.
     */
    List < AppDetails > apps = new ArrayList<>();

    /**
     * The live child list of the app being processed. addAllowOptions inserts into it directly, so
     * the choice rows end up in the AppDetails itself.
     */
    private List<PermissionInfo2> childItems;
    /**
     * Snapshot of the child list taken before the choice rows are inserted. syncLocationChoice
     * reads grant states from it without the rows in the way.
     */
    private List<PermissionInfo2> childItemsCopy;


    /**
     * The isAllowed flag of each app after the last updateApps, in sorted order.
     */
    List<Boolean> allowedStates = new ArrayList<>();
    /**
     * Indexes into apps of the apps whose pending state differs; only its size is shown on the
     * apply button.
     */
    ArrayList< Integer > changedPositions = new ArrayList<>();


    public GroupAppListingView(GroupAppListingActivity activity) {
        this.activity = activity;
        rootView = PermissionHelper.inflateLayoutInFrame(activity, R.layout.activity_group_app_listing);
        toolbar = rootView.findViewById(R.id.toolbar);
        backButton = rootView.findViewById(R.id.iBtnBack);
        titleView = rootView.findViewById(R.id.tvTitle);
        applyButton = rootView.findViewById(R.id.btnApplyChanges);
        mainList = rootView.findViewById(R.id.rvMain);
        permissionList = rootView.findViewById(R.id.rvPermissionList);
        loadingBar = rootView.findViewById(R.id.pbLoading);
        emptyText = rootView.findViewById(R.id.tvNoAppsFound);
        sortButton = rootView.findViewById(R.id.iBtnSort);
        searchEdit = rootView.findViewById(R.id.edtSearch);
        clearButton = rootView.findViewById(R.id.iBtnClearText);
        searchIcon = rootView.findViewById(R.id.ivSearch);
        searchLayout = rootView.findViewById(R.id.cvSearch);
        emptyView = rootView.findViewById(R.id.llEmptyViewMain);

        // readIntent must run first, because setupToolbar and setupContent both read groupDetails.
        readIntent();
        setupToolbar();
        setupContent();

        // All three buttons share onViewClicked, which only forwards the view id to clickSubject.
        backButton.setOnClickListener(this::onViewClicked);
        applyButton.setOnClickListener(this::onViewClicked);
        sortButton.setOnClickListener(this::onViewClicked);
    }


    private void setupContent() {
        applyButton.setText(rootView.getResources().getString(R.string.apply_changes));

        // Both flags start false. With groupListSorted false, onPermissionChanged toggles
        // single positions.
        PermissionLists.groupListSortedSinceApply = false;
        PermissionLists.groupListSorted = false;
        // The test SDK_INT > P and < TIRAMISU means API 29 to 32. Here apps is still empty, so
        // setupAppList only installs an empty adapter; updateApps rebuilds it once data arrives.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && groupDetails.getGroup().equals("android.permission-group.LOCATION")) {
            PermissionLists.groupKey = groupDetails.getGroup();
            mainList.setVisibility(View.VISIBLE);
            mainList.setEmptyView(emptyView);
            mainList.setEmptyData(true);
            setupAppList(apps);
        } else {
            permissionList.setEmptyView(emptyView);
            // setupPermissionList turns the loading state on; updateApps turns it off on the
            // expandable-list path.
            setupPermissionList();
        }
        setupSearch();
    }

    private void setupToolbar() {
        activity.setSupportActionBar(toolbar);
        // A missing group or an empty label falls back to the app name.
        if (groupDetails == null || TextUtils.isEmpty(groupDetails.getGroupLabel())) {
            titleView.setText(activity.getString(R.string.app_name));
        } else {
            titleView.setText(groupDetails.getGroupLabel());
        }
    }

    // Checks the location option that matches the current grant state of the app's permissions.
    private void syncLocationChoice(List<PermissionInfo2> options, final List<PermissionInfo2> permissions) {

        // With three permissions, choice rows 0, 1 and 2 mean all the time, only while using and
        // deny. All granted checks row 0, none granted checks row 2, and a mix checks row 1. For
        // example, fine and coarse granted with the third not granted checks row 1.
        if (permissions.size() == 3) {
            if (permissions.get(0).isGranted() && permissions.get(1).isGranted() && permissions.get(2).isGranted()) {
                options.get(0).setChecked(true);
            } else if (!permissions.get(0).isGranted() && !permissions.get(1).isGranted() && !permissions.get(2).isGranted()) {
                options.get(2).setChecked(true);
            } else {
                options.get(1).setChecked(true);
            }
        } else {
            // This is the same fine/coarse name test as in addAllowOptions, whose matching lists
            // got only two rows (only while using, deny). Any grant therefore checks row 0, and
            // none checks row 1.
            if (permissions.get(0).getName().equalsIgnoreCase("ACCESS_FINE_LOCATION") || (permissions.get(1).getName().equalsIgnoreCase("ACCESS_FINE_LOCATION") && permissions.get(0).getName().equalsIgnoreCase("ACCESS_COARSE_LOCATION")) || permissions.get(1).getName().equalsIgnoreCase("ACCESS_COARSE_LOCATION")) {
                if (!permissions.get(0).isGranted() && !permissions.get(1).isGranted()) {
                    options.get(1).setChecked(true);
                } else {
                    options.get(0).setChecked(true);
                }
            } else {
                // Two-permission lists that fail the name test got three rows, so they map like
                // the three-permission case.
                if (permissions.get(0).isGranted() && permissions.get(1).isGranted()) {
                    options.get(0).setChecked(true);
                } else if (!permissions.get(0).isGranted() && !permissions.get(1).isGranted()) {
                    options.get(2).setChecked(true);
                } else {
                    options.get(1).setChecked(true);
                }
            }
        }

    }

    private void onSearchFocusChanged(View view, boolean hasFocus) {
        // Only shows the clear button; losing focus leaves it visible until clearSearch hides it.
        if (hasFocus) {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    private void onClearClicked(View view) {
        clearSearch();
    }

    private void onSortSelected(View view) {
        // The tag carries the radio id that sortApps switches on. The static flags switch
        // onPermissionChanged to full recounts, because sorting moves apps to new indexes.
        sortOption = (Integer) view.getTag();
        // Setting groupListSorted makes onPermissionChanged clear changedPositions and refill
        // it, instead of toggling one position.
        PermissionLists.groupListSortedSinceApply = true;
        PermissionLists.groupListSorted = true;
        updateApps(apps);
    }

    private void setupAppList(final List<AppDetails> list) {
        for (int i = 0; i < list.size(); i++) {
            // Choice rows go in only for location apps on API 29 to 32.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && list.get(i).getGroupName().equalsIgnoreCase("android.permission-group.LOCATION")) {
                childItems = list.get(i).getChildList();
                // A sort runs this again: a list that already starts with the choice rows, which
                // have no description, keeps them and its choice.
                if (!childItems.isEmpty() && childItems.get(0).getDescription() == null) {
                    continue;
                }
                // The copy must be taken before addAllowOptions changes childItems.
                childItemsCopy = new ArrayList<>();
                childItemsCopy.addAll(list.get(i).getChildList());
                addAllowOptions(childItems, i);
                if (childItems.size() > 1) {
                    syncLocationChoice(childItems, childItemsCopy);
                    childItemsCopy.clear();
                }
            }
        }

        // Positions equal list indexes after any reordering, so pos i matches adapter row i.
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setPos(i);
            }
        }
        mainList.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        // Replaces any previous adapter; the search watcher and the three choice handlers all read
        // appAdapter, so they switch to this one.
        appAdapter = new PermissionAppAdapter(rootView.getContext(), list, this, this);
        mainList.setAdapter(appAdapter);
    }

    private void setupPermissionList() {
        setLoadingState(true);
        // onChildSelected is overridden so that tapping a location choice row on API 29 to 32
        // opens no details dialog; any other row shows its permission's details. The adapter
        // starts with the still-empty apps and receives data through updateGroups.
        permissionAdapter = new ExpandablePermissionAdapter(activity, apps, this) {
            @Override
           public void onChildSelected(int groupPosition, int childPosition) {
               if (getVisibleGroups().get(groupPosition).getGroupName().equalsIgnoreCase("android.permission-group.LOCATION") && getVisibleGroups().get(groupPosition).getChildList().get(childPosition).getDescription() == null
                        && (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)) {
                   return;
                }

                DialogHelper.showPermissionDetails(activity, getVisibleGroups().get(groupPosition).getChildList().get(childPosition));
            }
        };
        permissionList.setAdapter(permissionAdapter);
    }

    private void sortApps(int option) {
        // Sorts apps in place; an unknown option leaves the order as it was. Names compare
        // lowercased, so "alpha" precedes "Beta", and the risk sorts compare getRiskValue.
        switch (option) {
            case R.id.rgBtnNameA2Z:
                Collections.sort(apps, (first, second) -> first.getName().toLowerCase().compareTo(second.getName().toLowerCase()));
                break;
            case R.id.rgBtnNameZ2A:
                Collections.sort(apps, (first, second) -> second.getName().toLowerCase().compareTo(first.getName().toLowerCase()));
                break;
            case R.id.rgBtnRiskH2L:
                Collections.sort(apps, (first, second) -> Integer.compare(second.getRiskValue(), first.getRiskValue()));
                break;
            case R.id.rgBtnRiskL2H:
                Collections.sort(apps, (first, second) -> Integer.compare(first.getRiskValue(), second.getRiskValue()));
                break;
        }
    }

    private void readIntent() {
        // The color is read only when the group extra is present, and defaults to 0 when absent.
        if (activity.getIntent().hasExtra("PERMISSION_GROUP_DETAILS")) {
            groupDetails = activity.getIntent().getParcelableExtra("PERMISSION_GROUP_DETAILS");
            groupColor = activity.getIntent().getIntExtra("PERMISSION_COLOR_DETAILS", 0);
        }
    }

    public View getRootView() {
        return rootView;
    }

    public void setLoadingState(boolean state) {
        // true hides the empty text and apply button and shows the progress bar. false shows
        // either the empty state or the sort and apply controls, depending on whether apps is
        // empty.
        if (state) {
            emptyText.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            applyButton.setVisibility(View.INVISIBLE);
        } else {
            if (apps.isEmpty()) {
                emptyText.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.INVISIBLE);
                sortButton.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
                applyButton.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.GONE);
                sortButton.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                applyButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Callers receive the Observable type, so through this reference they can subscribe to ids but
     * not emit them.
     */
    Observable<Integer> getClickSubject() {
        return clickSubject;
    }

    void onViewClicked(View view) {
        clickSubject.onNext(view.getId());
    }

    public void showSortMenu() {
        // Search text and the keyboard are cleared before the dialog opens; the tapped option
        // comes back to onSortSelected.
        clearSearch();
        DialogHelper.showSortWithSelection(activity, groupColor, sortOption, this::onSortSelected);
    }

    // Prepends the selectable location choices (all the time / only while using / deny) to the list.
    private void addAllowOptions(List<PermissionInfo2> options, int id) {

        // Three permissions get three rows at the front, e.g. [p1, p2, p3] becomes [all time, only
        // while using, deny, p1, p2, p3]. Choice rows are recognized elsewhere by their null
        // description. Lists of any other size get no rows.
        if(options.size() == 3) {
            options.add(0, new PermissionInfo2(activity.getString(R.string.allow_all_time), null, null, 0));
            options.add(1, new PermissionInfo2(activity.getString(R.string.allow_only_using_app), null, null, 0));
            options.add(2, new PermissionInfo2(activity.getString(R.string.deny), null, null, 0));
        } else if(options.size() == 2) {
            // This name test matches when the first is fine location, the second is coarse, or the
            // pair is coarse then fine; such pairs get no all-the-time row.
            if (options.get(0).getName().equalsIgnoreCase("ACCESS_FINE_LOCATION") || (options.get(1).getName().equalsIgnoreCase("ACCESS_FINE_LOCATION") && options.get(0).getName().equalsIgnoreCase("ACCESS_COARSE_LOCATION")) || options.get(1).getName().equalsIgnoreCase("ACCESS_COARSE_LOCATION")) {
                options.add(0, new PermissionInfo2(activity.getString(R.string.allow_only_using_app), null, null, 0));
                options.add(1, new PermissionInfo2(activity.getString(R.string.deny), null, null, 0));
            } else {
                options.add(0, new PermissionInfo2(activity.getString(R.string.allow_all_time), null, null, 0));
                options.add(1, new PermissionInfo2(activity.getString(R.string.allow_only_using_app), null, null, 0));
                options.add(2, new PermissionInfo2(activity.getString(R.string.deny), null, null, 0));
            }
        }
    }

    private void allowAllForApp(int appPos) {

        // appPos is a position in the adapter's filtered items. Every label of that app becomes
        // allowed, and its choice text is set to all the time.
        for (int i = 0; i < appAdapter.getFilteredItems().get(appPos).getLstLabel().size(); i++) {
            appAdapter.getFilteredItems().get(appPos).getLstLabel().get(i).setAllowed(true);
            appAdapter.getFilteredItems().get(appPos).setAllowOrNotString(activity.getString(R.string.allow_all_time));
        }

        // The count is rebuilt from scratch over apps. An app counts once, thanks to the break,
        // when any label's allowed flag differs from its granted flag; for example, granted [T, F]
        // with allowed [T, T] adds that app's index once.
        changedPositions.clear();
        for (int i = 0; i < apps.size(); i++) {
            for (int j = 0; j < apps.get(i).getLstLabel().size(); j++) {
                if(apps.get(i).getLstLabel().get(j).isGranted() != apps.get(i).getLstLabel().get(j).isAllowed()) {
                    changedPositions.add(i);
                    break;
                }
            }
        }
        // After the HashSet pass, changedPositions follows the set's order rather than the order
        // of apps.
        Set<Integer> set = new HashSet<>();
        set.addAll(changedPositions);//Set will remove all duplicate values for you
        changedPositions.clear();
        changedPositions.addAll(set);

        // The button shows the count, e.g. 2 changed apps formats apply_changes_ with 2; zero
        // restores the plain label.
        if(changedPositions.size() > 0) {
            applyButton.setText(String.format(rootView.getResources().getString(R.string.apply_changes_), changedPositions.size()));
        } else {
            applyButton.setText(rootView.getResources().getString(R.string.apply_changes));
        }
    }

    private void denyAllForApp(int appPos) {

        // This is the deny counterpart of allowAllForApp: every label becomes not allowed and the
        // deny text is set. The recount and button text below work the same way.
        for (int i = 0; i < appAdapter.getFilteredItems().get(appPos).getLstLabel().size(); i++) {
            appAdapter.getFilteredItems().get(appPos).getLstLabel().get(i).setAllowed(false);
            appAdapter.getFilteredItems().get(appPos).setAllowOrNotString(activity.getString(R.string.deny));
        }

        changedPositions.clear();
        for (int i = 0; i < apps.size(); i++) {
            for (int j = 0; j < apps.get(i).getLstLabel().size(); j++) {
                if(apps.get(i).getLstLabel().get(j).isGranted() != apps.get(i).getLstLabel().get(j).isAllowed()) {
                    changedPositions.add(i);
                    break;
                }
            }
        }
        Set<Integer> set = new HashSet<>();
        set.addAll(changedPositions);//Set will remove all duplicate values for you
        changedPositions.clear();
        changedPositions.addAll(set);

        if(changedPositions.size() > 0) {
            applyButton.setText(String.format(rootView.getResources().getString(R.string.apply_changes_), changedPositions.size()));
        } else {
            applyButton.setText(rootView.getResources().getString(R.string.apply_changes));
        }
    }

    private void allowOnlyUsingForApp(int appPos) {

            // Each label is first set not allowed, then set allowed again only when it is fine or
            // coarse location, so any other label stays not allowed. The choice text is set only
            // when such a label exists.
            for (int i = 0; i < appAdapter.getFilteredItems().get(appPos).getLstLabel().size(); i++) {
                appAdapter.getFilteredItems().get(appPos).getLstLabel().get(i).setAllowed(false);
                if(appAdapter.getFilteredItems().get(appPos).getLstLabel().get(i).getName().equalsIgnoreCase("ACCESS_FINE_LOCATION") || appAdapter.getFilteredItems().get(appPos).getLstLabel().get(i).getName().equalsIgnoreCase("ACCESS_COARSE_LOCATION")) {
                    appAdapter.getFilteredItems().get(appPos).getLstLabel().get(i).setAllowed(true);
                    appAdapter.getFilteredItems().get(appPos).setAllowOrNotString(activity.getString(R.string.allow_only_using_app));
                }
            }

            changedPositions.clear();
            for (int i = 0; i < apps.size(); i++) {
                for (int j = 0; j < apps.get(i).getLstLabel().size(); j++) {
                    if(apps.get(i).getLstLabel().get(j).isGranted() != apps.get(i).getLstLabel().get(j).isAllowed()) {
                        changedPositions.add(i);
                        break;
                    }
                }
            }
            Set<Integer> set = new HashSet<>();
            set.addAll(changedPositions);//Set will remove all duplicate values for you
            changedPositions.clear();
            changedPositions.addAll(set);

            if(changedPositions.size() > 0) {
                applyButton.setText(String.format(rootView.getResources().getString(R.string.apply_changes_), changedPositions.size()));
            } else {
                applyButton.setText(rootView.getResources().getString(R.string.apply_changes));
            }
    }



    public void updateApps(final List<AppDetails> appDetails) {
        // Re-enables the search that disableSearch dims.
        enableSearch();
        apps = appDetails;
        // allowedStates is refilled only at the end of the expandable-list path, so the early
        // returns leave it empty.
        allowedStates.clear();
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if(apps.isEmpty()) {
                return;
            } else {
                // The first app's group decides for the whole list. This path sorts, then rebuilds
                // the recycler through setupAppList, which inserts choice rows and renumbers
                // positions. It returns before the permissionAdapter update,
                // setLoadingState(false) and the allowedStates refill.
                if(apps.get(0).getGroupName().equals("android.permission-group.LOCATION")) {
                    sortApps(sortOption);
                    Collections.sort(apps, (first, second) -> Boolean.compare(second.isAllowed(), first.isAllowed()));
                    Collections.sort(apps, (first, second) -> Boolean.compare(first.isBelow23(), second.isBelow23()));
                    setupAppList(appDetails);
                    return;
                }
            }
        }

        for (int i = 0; i < apps.size(); i++) {
            // Any location app reached here gets choice rows, as in setupAppList; lists that
            // already begin with a row with a null description are skipped.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && apps.get(i).getGroupName().equalsIgnoreCase("android.permission-group.LOCATION")) {
                childItems = apps.get(i).getChildList();
                if (!childItems.isEmpty() && childItems.get(0).getDescription() == null) {
                    continue;
                }
                childItemsCopy = new ArrayList<>();
                childItemsCopy.addAll(apps.get(i).getChildList());
                addAllowOptions(childItems, i);
                if(childItems.size() > 1) {
                    syncLocationChoice(childItems, childItemsCopy);
                    childItemsCopy.clear();
                }
            }
        }


        // Collections.sort is stable, so each later sort keeps the earlier order within ties. The
        // final order is: not below 23 first, then allowed first, then sortOption. For example,
        // with name A to Z, A (not allowed), B (allowed, below 23) and C (allowed) go A,B,C, then
        // B,C,A, then C,A,B.
        sortApps(sortOption);

        Collections.sort(apps, (first, second) -> Boolean.compare(second.isAllowed(), first.isAllowed()));
        Collections.sort(apps, (first, second) -> Boolean.compare(first.isBelow23(), second.isBelow23()));
        if(!apps.isEmpty()) {
            for(int i = 0; i < apps.size(); i++) {
                apps.get(i).setPos(i);
            }
        }

        // permissionAdapter is null on the location path, so only the expandable list is refreshed
        // here.
        if (permissionAdapter != null) {
            permissionAdapter.updateGroups(apps);
        }
        setLoadingState(false);

        for (AppDetails app : apps) allowedStates.add(app.isAllowed());

    }

    @Override
    public void onItemClick(int position) {
        // Only logs the click.
        AnalyticsLogger.log("clicked", "onitemclick");
    }

    @Override
    public void onItemChecked(int selectedPosition, int selectedOption) {
        // selectedPosition is a position in the adapter's filtered items, and selectedOption is a
        // radio id. An unmatched id changes nothing, yet the adapter is still redrawn.
        switch (selectedOption) {
            case R.id.rbAllowAllTheTime:
            allowAllForApp(selectedPosition);
            break;
            case R.id.rbAllowOnlyUsingApp:
            allowOnlyUsingForApp(selectedPosition);
            break;
            case R.id.rbDeny:
            denyAllForApp(selectedPosition);
            break;
        }
        appAdapter.notifyDataSetChanged();
    }

    /**
     * Marks, within one onPermissionChanged call, that selectedPosition was found and removed; it
     * is reset before that call ends.
     */
    private boolean pendingRemoval;

    @Override
    public void onPermissionChanged(int selectedPosition, boolean isAllowed) {
        apps.get(selectedPosition).setAllowed(isAllowed);

        // After a sort, stored indexes may point to other apps, so the list is rebuilt by
        // comparing isAllowed with isAllowedTrack for every app.
        if(PermissionLists.groupListSorted) {
            changedPositions.clear();
            for (int i = 0; i < apps.size(); i++) {
                if (apps.get(i).isAllowed() != apps.get(i).isAllowedTrack()) {
                    changedPositions.add(i);
                }
            }
        } else {
            // Without a sort, each tap toggles: a listed position is removed, an unlisted one is
            // added. For example, [2] with a tap on 2 becomes [], and a tap on 5 then gives [5].
            for (int i = 0; i < changedPositions.size(); i++) {
                if (changedPositions.get(i) == selectedPosition) {
                    changedPositions.remove(i);
                    pendingRemoval = true;
                }
            }

            if (!pendingRemoval) {
                changedPositions.add(selectedPosition);
            } else {
                pendingRemoval = false;
            }
        }
        apps.get(selectedPosition).setChanged(true);
        apps.get(selectedPosition).setAllowedOpposite(!isAllowed);

        if(changedPositions.size() > 0) {
            applyButton.setText(String.format(rootView.getResources().getString(R.string.apply_changes_), changedPositions.size()));
        } else {
            applyButton.setText(rootView.getResources().getString(R.string.apply_changes));
        }
    }

        @Override
        public boolean onChildClick (ExpandableListView parent, View v, int groupPosition, int childPosition,
        long id){
            // On API 29 to 32, a location choice row (null description) becomes the only checked
            // and selected row in that app's child list, and no dialog opens. Other rows show
            // their details. Both branches return false, reporting the click as not handled to the
            // ExpandableListView.
            if (apps.get(groupPosition).getGroupName().equalsIgnoreCase("android.permission-group.LOCATION") && apps.get(groupPosition).getChildList().get(childPosition).getDescription() == null
                    && (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)) {
                for(int i = 0; i < apps.get(groupPosition).getChildList().size(); i++) {
                    if(i == childPosition) {
                        apps.get(groupPosition).getChildList().get(i).setChecked(true);
                        apps.get(groupPosition).getChildList().get(i).setSelected(true);
                    } else {
                        apps.get(groupPosition).getChildList().get(i).setSelected(false);
                        apps.get(groupPosition).getChildList().get(i).setChecked(false);
                    }
                }
                return false;
            }
            DialogHelper.showPermissionDetails(activity, apps.get(groupPosition).getChildList().get(childPosition));
            return false;
        }

        @Override
        public void onGroupExpand ( int groupPosition){
        }

        void clearSearch () {
            // setText(null) fires the watcher with empty text, which passes it to the active
            // adapter's filter. getSystemService may return null, which the check covers.
            clearButton.setVisibility(View.GONE);
            searchEdit.clearFocus();
            searchEdit.setText(null);
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null)
                inputManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }

        private void setupSearch () {
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // This uses the same API and group test as setupContent, so the filter goes to
                    // whichever list is shown. The empty title is set to "no apps found" only for
                    // a non-empty query.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && groupDetails.getGroup().equals("android.permission-group.LOCATION")) {
                        if (!s.toString().isEmpty()) {
                            mainList.setEmptyTitle(activity.getString(R.string.no_apps_found), false);
                        }
                        appAdapter.getFilter().filter(s);
                    } else {
                        if (!s.toString().isEmpty()) {
                            permissionList.setEmptyTitle(activity.getString(R.string.no_apps_found), false);
                        }
                        permissionAdapter.getFilter().filter(s);
                    }

                    // Whitespace-only text does not show the clear button.
                    if (!s.toString().trim().isEmpty()) {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
            });
            searchEdit.setOnFocusChangeListener(this::onSearchFocusChanged);
            clearButton.setOnClickListener(this::onClearClicked);
        }

        void disableSearch () {
            // Disables the search field and icon and dims them to half alpha; enableSearch, called
            // from updateApps, restores both.
            searchEdit.setEnabled(false);
            searchIcon.setEnabled(false);
            searchEdit.setAlpha(0.5f);
            searchIcon.setAlpha(0.5f);
            searchLayout.setAlpha(0.5f);
        }

        private void enableSearch () {
            searchEdit.setEnabled(true);
            searchIcon.setEnabled(true);
            searchEdit.setAlpha(1f);
            searchIcon.setAlpha(1f);
            searchLayout.setAlpha(1f);
        }

}
