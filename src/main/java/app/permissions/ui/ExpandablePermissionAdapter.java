/*
 * Shows app permission groups as RecyclerView rows, each with a header, an on/off switch or a
 * settings button, and a nested list of child permissions that opens when the row is tapped. Group
 * rows are bound from filteredGroups, which getFilter narrows by a case-insensitive name match and
 * updateGroups replaces; each bind builds a ChildAdapter that reads the same list by position.
 * Only one group is open at a time, tracked in expandedGroup, and the radio choice in
 * selectedChild is shared by every ChildAdapter. Switch taps go to the OnPermissionChangeListener,
 * and child taps go to the subclass through onChildSelected.
 */
package app.permissions.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.model.group.AppDetails;
import com.lorronia.permissionmanager.utils.view.CustomRecyclerView;

import app.permission2.DialogHelper;
import app.permission2.PermissionHelper;
import model.appinfo.PermissionInfo2;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply onChildSelected; binding, expansion, filtering and the nested child lists are
 * all handled here.
 */
public abstract class ExpandablePermissionAdapter
        extends RecyclerView.Adapter<ExpandablePermissionAdapter.GroupViewHolder>
        implements Filterable {

    /**
     * Receives every switch tap with the group's stored position and the switch's new checked
     * state.
     */
    private final OnPermissionChangeListener permissionListener;

    /**
     * Full list as last passed in; filtering reads it and calls setPos on matching items but never
     * removes anything from it.
     */
    private List<AppDetails> groups;
    /**
     * List the rows are bound from; it starts as the same object as groups and is swapped by
     * publishResults or updateGroups, so adapter positions index this list, not groups.
     */
    private List<AppDetails> filteredGroups;
    /**
     * Index of the checked radio child, one value for the whole adapter rather than one per group.
     */
    private int selectedChild = 0;
    /**
     * Position in filteredGroups of the one open group, or -1 when none is open.
     */
    private int expandedGroup = -1;

    private Context context;
    /**
     * Only read for location rows on API 29-32, where it picks VISIBLE or INVISIBLE for the
     * switch; nothing in this class changes it.
     */
    private boolean radioVisible = true;

    /**
     * Both lists start as the caller's list object, so no filter is active until getFilter runs.
     */
    public ExpandablePermissionAdapter(Context context,
                                       List<AppDetails> groups,
                                       OnPermissionChangeListener listener) {
        this.context = context;
        this.groups = groups;
        this.filteredGroups = groups;
        this.permissionListener = listener;
    }

    /* =========================
       Abstract contract
       ========================= */
    public abstract void onChildSelected(int groupPos, int childPos);

    /**
     * Returns the currently visible (filtered) group list.
     */
    public List<AppDetails> getVisibleGroups() {
        return filteredGroups;
    }

    /* =========================
       Child Access
       ========================= */
    public PermissionInfo2 getChild(int groupPos, int childPos) {
        // Indexes the filtered list, so groupPos must be a current adapter position; an
        // out-of-range value throws IndexOutOfBoundsException.
        return filteredGroups.get(groupPos).getChildList().get(childPos);
    }

    /* =========================
       Group Access
       ========================= */
    public AppDetails getGroup(int groupPos) {
        return filteredGroups.get(groupPos);
    }

    /* =========================
       RecyclerView Adapter
       ========================= */
    @Override
    public int getItemCount() {
        // Counts filtered rows only, so an active search shrinks the list.
        return filteredGroups.size();
    }

    /**
     * Each bind builds a fresh child adapter and reattaches all click listeners, which capture
     * this group and position.
     */
    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {

        AppDetails group = getGroup(position);

        // On API 29-32 the location group shows its options as radio buttons
        if (group.getGroupName()
                .equalsIgnoreCase("android.permission-group.LOCATION")
                && Build.VERSION.SDK_INT > Build.VERSION_CODES.P
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {

            // INVISIBLE still takes layout space, unlike GONE, while the settings button is
            // removed from the layout.
            holder.permissionSwitch.setVisibility(
                    radioVisible ? View.VISIBLE : View.INVISIBLE);
            holder.openSettingsButton.setVisibility(View.GONE);
        } else {

            holder.permissionSwitch.setChecked(group.isAllowed());

            // Groups flagged isBelow23 can't be toggled here: the switch is hidden and the
            // settings button, which leads to the system app details screen, takes its place.
            if (group.isBelow23()) {
                holder.permissionSwitch.setVisibility(View.INVISIBLE);
                holder.openSettingsButton.setVisibility(View.VISIBLE);
            } else {
                holder.permissionSwitch.setVisibility(View.VISIBLE);
                holder.openSettingsButton.setVisibility(View.GONE);
            }
        }

        // Runs after both branches, so location rows also show the group's isAllowed state.
        holder.permissionSwitch.setChecked(group.isAllowed());
        holder.headerText.setText(group.getName());

        // A new ChildAdapter per bind, tied to this row's position; it is also stored on the group
        // object through setExpandChildAdapter.
        ChildAdapter childAdapter = new ChildAdapter(position);
        holder.childList.setAdapter(childAdapter);
        filteredGroups.get(position).setExpandChildAdapter(childAdapter);

        // Expanded state comes from expandedGroup, not from the recycled view, so a reused holder
        // never carries another row's open list.
        if (expandedGroup == position) {
            holder.childList.setVisibility(View.VISIBLE);
            holder.expandIcon.setRotation(180f);
        } else {
            holder.childList.setVisibility(View.GONE);
            holder.expandIcon.setRotation(0f);
        }

        // A click listener, not a checked-change listener, so the setChecked calls made during
        // binding don't report a change.
        holder.permissionSwitch.setOnClickListener(v ->
                onSwitchToggled(group, holder, v));

        holder.openSettingsButton.setOnClickListener(v ->
                onSettingsButtonClick(group, v));

        // Tapping anywhere on the row toggles its child list.
        holder.itemView.setOnClickListener(v ->
                toggleGroup(holder, position, v));
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_expandable_recyclerview, parent, false);
        return new GroupViewHolder(view);
    }

    /* =========================
       Switch / Settings
       ========================= */
    private void onSwitchToggled(AppDetails group,
                                 GroupViewHolder holder,
                                 View view) {
        // The click has already flipped the switch, so isChecked is the new state. group.getPos()
        // is the index performFiltering set for rows that matched a non-empty query; other rows
        // report whatever the group already held.
        permissionListener.onPermissionChanged(
                group.getPos(),
                holder.permissionSwitch.isChecked()
        );
    }

    private void onSettingsButtonClick(AppDetails group, View view) {
        // The app details screen opens only when DialogHelper.showAppBelow23 calls back.
        DialogHelper.showAppBelow23(context, v ->
                openAppSettings(group, v));
    }

    private void openAppSettings(AppDetails group, View view) {
        // The data URI is "package:" plus the group's package name, the form
        // ACTION_APPLICATION_DETAILS_SETTINGS expects.
        Intent settingsIntent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        settingsIntent.setData(
                Uri.parse("package:" + group.getPackageName()));
        // NO_HISTORY drops the settings screen from the back stack once the user leaves it, and
        // EXCLUDE_FROM_RECENTS keeps it out of the recents list.
        settingsIntent.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY);
        settingsIntent.addFlags(
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(settingsIntent);
    }

    /* =========================
       Expand / Collapse
       ========================= */
    private void toggleGroup(GroupViewHolder holder,
                             int position,
                             View view) {

        // Goes by this row's current visibility. Expanding rebinds the row expanded before, so it
        // shows collapsed.
        if (holder.childList.getVisibility() == View.VISIBLE) {
            // Collapsing leaves no group open.
            expandedGroup = -1;
            holder.childList.setVisibility(View.GONE);
            holder.expandIcon.setRotation(0f);
        } else {
            // Closes the other open row first so only one group is expanded at a time.
            if (expandedGroup != -1) {
                notifyItemChanged(expandedGroup);
            }
            // notifyItemChanged only schedules a rebind, so by then expandedGroup already holds
            // the new position; with group 2 open and group 5 tapped, row 2 rebinds with
            // expandedGroup 5 and shows collapsed.
            expandedGroup = position;
            // This row is changed directly instead of through a rebind, so it opens at once.
            holder.childList.setVisibility(View.VISIBLE);
            holder.expandIcon.setRotation(180f);
        }
    }

    /* =========================
       Filtering / Update
       ========================= */
    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(
                    CharSequence constraint) {

                // Trimmed, so a query of only spaces counts as empty and shows every group.
                String query =
                        constraint.toString().trim();
                // This runs on the filter's own thread, so the result stays local until
                // publishResults shows it on the main thread.
                List<AppDetails> shownGroups;

                if (query.isEmpty()) {
                    // The full list object itself is shown, not a copy.
                    shownGroups = groups;
                } else {
                    List<AppDetails> tempList = new ArrayList<>();
                    for (int i = 0; i < groups.size(); i++) {
                        // Case-insensitive substring match on the display name: query "cam" keeps
                        // a group named "Camera".
                        if (groups.get(i).getName()
                                .toLowerCase()
                                .contains(query.toLowerCase())) {
                            // Records the group's index in the full list; a match at index 7 gets
                            // pos 7 even when it is the first filtered row, and onSwitchToggled
                            // reports this value.
                            groups.get(i).setPos(i);
                            tempList.add(groups.get(i));
                        }
                    }
                    shownGroups = tempList;
                }

                FilterResults results = new FilterResults();
                results.values = shownGroups;
                return results;
            }

            @Override
            protected void publishResults(
                    CharSequence constraint,
                    FilterResults results) {

                // Positions change with the new list, so any open group is closed instead of
                // pointing at a different row.
                expandedGroup = -1;
                // performFiltering always stores a List<AppDetails> in values, which this cast
                // relies on.
                filteredGroups =
                        (List<AppDetails>) results.values;
                // A full refresh, since rows may have been added, removed or reordered.
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Replaces both lists with the same new object, so any active search is dropped and every
     * group shows; expandedGroup and selectedChild keep their values.
     */
    public void updateGroups(List<AppDetails> groups) {
        this.groups = groups;
        this.filteredGroups = groups;
        notifyDataSetChanged();
    }

    /* =========================
       Child Adapter
       ========================= */
    public class ChildAdapter
            extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Position of the parent row in filteredGroups; every child lookup goes through that list
         * as it is at call time.
         */
        private int groupPosition;

        ChildAdapter(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        @Override
        public int getItemCount() {
            // Reads filteredGroups live, so after a filter the count comes from whichever group
            // now sits at groupPosition.
            return filteredGroups
                    .get(groupPosition)
                    .getChildList()
                    .size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                @NonNull ViewGroup parent, int viewType) {

            // Same location and API 29-32 check as the group row; onBindViewHolder repeats it to
            // cast the holder, so all three checks must agree or the cast throws
            // ClassCastException.
            if (filteredGroups.get(groupPosition)
                    .getGroupName()
                    .equalsIgnoreCase("android.permission-group.LOCATION")
                    && Build.VERSION.SDK_INT > Build.VERSION_CODES.P
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {

                View view = LayoutInflater.from(context)
                        .inflate(R.layout.item_expandable_with_radio,
                                parent, false);
                return new RadioViewHolder(view);
            } else {

                View view = LayoutInflater.from(context)
                        .inflate(R.layout.item_expandable_child,
                                parent, false);
                return new ChildViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(
                @NonNull RecyclerView.ViewHolder holder,
                int childPosition) {

            PermissionInfo2 childInfo =
                    getChild(groupPosition, childPosition);

            if (filteredGroups.get(groupPosition)
                    .getGroupName()
                    .equalsIgnoreCase("android.permission-group.LOCATION")
                    && Build.VERSION.SDK_INT > Build.VERSION_CODES.P
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {

                RadioViewHolder radioHolder =
                        (RadioViewHolder) holder;

                radioHolder.radioButton.setText(childInfo.getName());

                // First pass marks the radio at selectedChild.
                if (selectedChild == childPosition) {
                    radioHolder.radioButton.setChecked(true);
                } else {
                    radioHolder.radioButton.setChecked(false);
                }
                // This check runs last, so childInfo.isSelected() decides the final checked state;
                // for the selected child the radio's text is also stored on the group with
                // setAllowOrNotString.
                if (childInfo.isSelected()) {
                    radioHolder.radioButton.setChecked(true);
                    filteredGroups.get(groupPosition)
                            .setAllowOrNotString(radioHolder.radioButton.getText().toString());
                } else {
                    radioHolder.radioButton.setChecked(false);
                }
                // Tapping anywhere on the child row selects that radio.
                holder.itemView.setOnClickListener(v ->
                        onRadioSelected(childPosition, v));

            } else {

                ChildViewHolder childHolder =
                        (ChildViewHolder) holder;

                // Text and info icon share the color PermissionHelper.getRiskTitleColor picks for
                // the permission's risk level.
                childHolder.childText.setText(childInfo.getLabel());
                childHolder.childText.setTextColor(
                        PermissionHelper.getRiskTitleColor(context,childInfo.getRiskLevel()));
                childHolder.infoIcon
                        .setColorFilter(PermissionHelper.getRiskTitleColor(context,childInfo.getRiskLevel()));
                // Plain children only report the tap; nothing is checked or redrawn here.
                holder.itemView.setOnClickListener(v ->
                        onChildClicked(childPosition, v));
            }
        }

        /* =========================
           Child ViewHolders
           ========================= */
        class ChildViewHolder
                extends RecyclerView.ViewHolder {

            AppCompatTextView childText;
            ImageView infoIcon;

            /**
             * Holds the label and info icon of a non-radio child row.
             */
            public ChildViewHolder(View view) {
                super(view);
                childText =
                        view.findViewById(R.id.tvListChild);
                infoIcon =
                        view.findViewById(R.id.ivInfo);
            }
        }

        class RadioViewHolder
                extends RecyclerView.ViewHolder {

            AppCompatRadioButton radioButton;

            /**
             * Holds the single radio button of a location child row on API 29-32.
             */
            public RadioViewHolder(View view) {
                super(view);
                radioButton =
                        view.findViewById(R.id.rgInfo);
            }
        }

        /* =========================
           Child Click
           ========================= */
        private void onRadioSelected(int childPosition,
                                     View view) {
            // Written to the adapter-wide field, so the same index is used by the radio list of
            // every group.
            selectedChild = childPosition;
            // The subclass is told before the redraw.
            ExpandablePermissionAdapter.this
                    .onChildSelected(groupPosition, childPosition);
            // Rebinds every child of this group so the previously checked radio clears; only this
            // ChildAdapter is refreshed, not the group rows.
            notifyDataSetChanged();
        }

        private void onChildClicked(int childPosition,
                                    View view) {
            // The group index passed on is the one this ChildAdapter was built with.
            ExpandablePermissionAdapter.this
                    .onChildSelected(groupPosition, childPosition);
        }
    }

    /* =========================
       Group ViewHolder
       ========================= */
    class GroupViewHolder
            extends RecyclerView.ViewHolder {

        AppCompatTextView headerText;
        SwitchCompat permissionSwitch;
        ImageButton openSettingsButton;
        AppCompatImageView expandIcon;
        /**
         * Nested list for this group's children; its adapter is replaced on each bind.
         */
        CustomRecyclerView childList;

        /**
         * Looks up each row view once, so binds don't repeat findViewById.
         */
        public GroupViewHolder(View view) {
            super(view);
            openSettingsButton =
                    view.findViewById(R.id.iBtnOpenSetting);
            expandIcon =
                    view.findViewById(R.id.ivExpand);
            permissionSwitch =
                    view.findViewById(R.id.switchPermission);
            headerText =
                    view.findViewById(R.id.tvListHeader);
            childList =
                    view.findViewById(R.id.rvPermissionDetail);
        }
    }
}
