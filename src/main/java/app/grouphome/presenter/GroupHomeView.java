/*
 * Builds and controls the group-home screen's widgets. The constructor inflates the layout, looks
 * up its widgets, and then sets up the toolbar and the list. Later, showGroups replaces the list,
 * sorts it by label and pushes it to the adapter. The groups field is package-visible, so the
 * presenter can pass it to the loading task.
 */
package app.grouphome.presenter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import app.permission.groups.GroupListAdapter;
import app.permission2.PermissionHelper;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.model.PermissionGroupDetails;
import com.lorronia.permissionmanager.screens.grouphome.GroupHomeActivity;
import com.lorronia.permissionmanager.utils.view.CustomRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupHomeView {
    /**
     * Starts empty so the adapter built in setupRecycler has a list before any groups arrive;
     * showGroups later swaps in a different list object.
     */
    List<PermissionGroupDetails> groups = new ArrayList<>();
    private GroupListAdapter adapter;
    Toolbar toolbar;
    TextView title;
    ImageButton backButton;
    CustomRecyclerView recyclerView;
    LinearLayout emptyView;
    ImageButton infoButton;
    AppCompatImageView sortButton;

    private GroupHomeActivity activity;

    private View rootView;

    public GroupHomeView(GroupHomeActivity activity) {
        this.activity = activity;
        rootView = PermissionHelper.inflateLayoutInFrame(activity, R.layout.activity_group_home);
        toolbar = rootView.findViewById(R.id.toolbar);
        title = rootView.findViewById(R.id.tvTitle);
        backButton = rootView.findViewById(R.id.iBtnBack);
        recyclerView = rootView.findViewById(R.id.rvPermissionGroups);
        emptyView = rootView.findViewById(R.id.llEmptyViewMain);
        infoButton = rootView.findViewById(R.id.iBtnInfo);
        sortButton = rootView.findViewById(R.id.iBtnSort);

        // Must run after the lookups above, because setupToolbar uses title, backButton and
        // toolbar.
        setupToolbar();
        initialize();
    }

    private void initialize() {
        final AppPref appPref = AppPref.getInstance(activity);
        // Counts launches in stored preferences: each view construction adds one, starting from 0
        // when the key is absent.
        int launchCount = appPref.getValue("NO_OF_TIME_APP_LAUNCHED", 0);
        appPref.setValue("NO_OF_TIME_APP_LAUNCHED", launchCount + 1);
        setupRecycler();
        backButton.setOnClickListener((View v) -> onBackClicked(v));
    }

    private void setupToolbar() {
        title.setText(R.string.group_per);
        backButton.setVisibility(View.VISIBLE);

        activity.setSupportActionBar(toolbar);
    }

    private void onBackClicked(View view) {
        activity.onBackPressed();
    }

    private void setupRecycler() {
        adapter = new GroupListAdapter(activity, groups);
        // A three-column grid is set only when the stored flag is true; otherwise no layout
        // manager is set here.
        if (AppPref.getInstance(activity).getValue("REMOVE_ADS_KEY", false)) {
            this.recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);
        this.recyclerView.setEmptyData(true);
    }

    private void sortGroups() {
        Collections.sort(groups, (g1, g2) -> {
            // Case-insensitive, so the labels "camera" and "Calendar" sort as Calendar, then
            // camera.
            return g1.getGroupLabel().compareToIgnoreCase(g2.getGroupLabel());
        });
    }

    public View getRootView() {
        return rootView;
    }

    void clear() {

    }

    void showGroups(List<PermissionGroupDetails> groups) {
        // An empty list sets the empty-view title but still goes through sorting and reaches the
        // adapter, so the adapter is given the empty list too.
        if (groups.isEmpty()) {
            recyclerView.setEmptyTitle("No group found", false);
        }
        // Sorting runs after this assignment, so the caller's own list is reordered in place.
        this.groups = groups;
        sortGroups();
        adapter.setPermissionGroups(this.groups);
    }
}
