/*
 * Binds a list of permission groups as rows, each with a colored header, an on/off switch and a
 * nested list of the group's permissions that opens and closes when the row is clicked. Each group
 * row gets a ChildAdapter, built on its first bind and cached on the group object, which reads the
 * same groups list by index and reports child clicks through the abstract onChildClicked. Location
 * groups on Android Q to S and storage groups on Android R show radio-style child rows whose
 * checked state follows the adapter-wide selectedPosition. Other groups show plain info rows.
 * setGroups, setSelectedPosition and setShowArrows change state that later binds read.
 */
package permission.ui;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.utils.view.CustomRecyclerView;

import java.util.List;

import app.permission2.PermissionHelper;
import model.appinfo.AppPermissionGroup;
import model.appinfo.PermissionInfo2;

/**
 * Group Adapter to perform operations on Parent Recyclerview
 */
public abstract class PermissionGroupAdapter extends RecyclerView.Adapter<PermissionGroupAdapter.GroupViewHolder> {

    private Context context;
    private List<AppPermissionGroup> groups;

    /**
     * Compared with each bound position, and a match forces that row collapsed with its switch
     * shown. Nothing in this class assigns it, so it starts at 0 and the first row is bound
     * collapsed each time.
     */
    int expandedPosition;
    /**
     * Set by setGroups and not cleared in this class, so from then on every bind resets its row to
     * collapsed.
     */
    private boolean groupsReplaced = false;
    /**
     * One value for the whole adapter, not one per group: a radio pick in one group also decides
     * which row is checked in any other radio-style group when that group rebinds.
     */
    private int selectedPosition = 0;
    /**
     * Read only for the location group on Android Q to S. False makes the switch INVISIBLE, so it
     * keeps its space in the layout.
     */
    private boolean locationArrowVisible = true;

    /**
     * Receives the group index and the row index within that group, for info, radio and plain
     * child rows alike.
     */
    public abstract void onChildClicked(int groupPosition, int childPosition);

    /**
     * The list is held by reference, so the enabled flag and the summary written during binds
     * change the caller's group objects.
     */
    public PermissionGroupAdapter(Context context, List<AppPermissionGroup> groups, boolean showArrows) {
        this.context = context;
        this.groups = groups;
    }

    /**
     * Throws IndexOutOfBoundsException when either index is outside its list.
     */
    public PermissionInfo2 getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getPermissions().get(childPosition);
    }

    public AppPermissionGroup getGroup(int position) {
        return groups.get(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Used as the info icon's click listener. The view argument is not read, and the text comes
     * from the manual_strg_per string.
     */
    private void showManualPermissionToast(View view) {
        Toast.makeText(context, context.getString(R.string.manual_strg_per), Toast.LENGTH_SHORT).show();
    }

    /**
     * On GroupSelection, On click listener for the switch
     *
     * @param position   - Expected position in the particular group
     * @param buttonView - SwitchCompact triggered view
     * @param isChecked  - Boolean value to identify the switch state
     */
    private void onGroupSwitchChanged(final int position, final CompoundButton buttonView, final boolean isChecked) {
        // Only the model changes here. The row is not rebound, because the switch already shows
        // the new state.
        groups.get(position).setEnabled(isChecked);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }


    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
        // The header color comes from the group's risk value through PermissionHelper.
        AppPermissionGroup parentInfo = getGroup(position);
        holder.headerText.setTextColor(PermissionHelper.getRiskTitleColor(context, parentInfo.getRiskValue()));
        //After the groups were replaced, every group is shown collapsed with its switch visible
        if (groupsReplaced) {
            holder.detailList.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.ic_down_arrow_new).into(holder.expandIcon);
            holder.expandIcon.setRotation(0);
            holder.permissionSwitch.setVisibility(View.VISIBLE);
        }
        // Example: with expandedPosition at 0, binding position 0 hides its child list and resets
        // the arrow even if the user had opened it.
        if(expandedPosition == position){
            holder.detailList.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.ic_down_arrow_new).into(holder.expandIcon);
            holder.expandIcon.setRotation(0);
            holder.permissionSwitch.setVisibility(View.VISIBLE);
        }

        // The label match is case-insensitive. The location rule below can still show the switch
        // again for a group with this label.
        if (parentInfo.getLabel().equalsIgnoreCase("Other Permissions"))
            holder.permissionSwitch.setVisibility(View.INVISIBLE);

        //The child adapter is created once and kept on the group, later bindings reuse it
        if (groups.get(position).getChildAdapter() == null) {
            // The new adapter keeps the position it was built with and looks up
            // groups.get(position) on every call, not the group object itself.
            ChildAdapter childAdapter = new ChildAdapter(position);
            holder.detailList.setAdapter(childAdapter);
            groups.get(position).setChildAdapter(childAdapter);
        } else {
            // A cached adapter keeps its bound rows and selection, so returning to a group does
            // not rebuild its children.
            holder.detailList.setAdapter(groups.get(position).getChildAdapter());
        }

        /*If the permission group is Location and the device is running on Android Q to S versions
         * the switch visibility depends on the show arrow flag
         * */
        if (parentInfo.getPackageName().equalsIgnoreCase("android.permission-group.LOCATION")
                && (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)) {
            /*Checking for show arrow boolean value if it is true make switch visible otherwise hide it*/
            if (locationArrowVisible)
                holder.permissionSwitch.setVisibility(View.VISIBLE);
            else
                holder.permissionSwitch.setVisibility(View.INVISIBLE);
        }


        /*If the permission group is Storage and the device is running on Android R version
         * Disable the switch and show the clickable icon for the alert dialog
         * */
        if (parentInfo.getPackageName().equalsIgnoreCase("android.permission-group.STORAGE")
                && (Build.VERSION.SDK_INT == Build.VERSION_CODES.R)
                && parentInfo.getPermissions().size() > 2) {
            // Example: a storage group with 3 permissions on API 30 hides its switch and shows the
            // info icon. With 2 permissions, or on any other API level, the else branch hides the
            // icon.
            holder.permissionSwitch.setVisibility(View.INVISIBLE);
            holder.infoIcon.setVisibility(View.VISIBLE);
        } else {
            // GONE is set explicitly so a recycled row that had shown the icon does not keep it.
            holder.infoIcon.setVisibility(View.GONE);
        }

        // The listener is set on every bind, even when the icon is hidden.
        holder.infoIcon.setOnClickListener(this::showManualPermissionToast);

        // Detach the listener of a recycled row so setting the state does not update another group
        holder.permissionSwitch.setOnCheckedChangeListener(null);
        // The listener is detached at this point, so this setChecked does not reach
        // onGroupSwitchChanged.
        holder.permissionSwitch.setChecked(parentInfo.isEnabled());

        // Other permissions use a translated title
        holder.headerText.setText(parentInfo.getLabel());
        if (parentInfo.getLabel().equalsIgnoreCase("Other Permissions")) {
            holder.headerText.setText(context.getString(R.string.other_permissions));
        }
        // The lambda keeps the position from this bind. It stays correct for this row until the
        // row is bound again.
        holder.permissionSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onGroupSwitchChanged(position, buttonView, isChecked));

        // Open or closed state lives only in the views: rotation 180 means open and 0 means
        // closed. A rebind may close the row again through the groupsReplaced or expandedPosition
        // branches.
        holder.itemView.setOnClickListener(v ->
        {
            // Toggle the child list of the clicked group
            if (holder.detailList.getVisibility() == View.VISIBLE) {
                holder.detailList.setVisibility(View.GONE);
                holder.expandIcon.setRotation(0);
                return;
            }

            holder.expandIcon.setRotation(180);
            holder.detailList.setVisibility(View.VISIBLE);

        });
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated against the parent for its layout params but not attached (false),
        // as RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_expandable_recyclerview, viewGroup, false);
        return new GroupViewHolder(itemView);
    }

    // Parent ViewHolder
    class GroupViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView headerText;
        SwitchCompat permissionSwitch;
        LinearLayout mainBackground;
        AppCompatImageView expandIcon;
        CustomRecyclerView detailList;
        ImageView infoIcon;

        /**
         * Each view is looked up once here, and the lookups are reused on every bind of this
         * holder.
         */
        public GroupViewHolder(View view) {
            super(view);
            mainBackground = view.findViewById(R.id.llMainBg);
            infoIcon = view.findViewById(R.id.ivInfoStorage);
            expandIcon = view.findViewById(R.id.ivExpand);
            permissionSwitch = view.findViewById(R.id.switchPermission);
            headerText = view.findViewById(R.id.tvListHeader);
            detailList = view.findViewById(R.id.rvPermissionDetail);
        }
    }

    /**
     * Lists the permissions of one group. Because it reads through the outer groups list on each
     * call, it shows whatever group currently sits at its index.
     */
    public class ChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private int groupPosition;

        ChildAdapter(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        /**
         * On ChildSelection
         * Click listener for Detail View
         */
        private void onChildInfoClicked(int position, View view) {
            // Info rows pass their own row index on, with this adapter's group index.
            onChildClicked(groupPosition, position);
        }

        /**
         * On ChildSelection
         * Click listener for the radio row
         */
        private void onRadioSelected(int position, View view) {

            // Example: tapping radio row 2 sets the shared selectedPosition to 2, reports
            // (groupPosition, 2), and then rebinds this group's rows so only row 2 is checked.
            selectedPosition = position;
            onChildClicked(groupPosition, position);
            // This call resolves to the ChildAdapter's own method, not the outer one, so only this
            // group's child rows rebind.
            notifyDataSetChanged();

        }

        private void onChildRowClicked(int position, View view) {
            onChildClicked(groupPosition, position);
        }

        @Override
        public int getItemCount() {
            // The count is read from the group on each call, so it follows changes to the group's
            // permission list once the adapter is notified.
            return groups.get(groupPosition).getPermissions().size();
        }


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            PermissionInfo2 child = getChild(groupPosition, position);

            // This condition must match the one in onCreateViewHolder. If they differ, the cast
            // below meets a ChildViewHolder and throws ClassCastException.
            if ((groups.get(groupPosition).getPackageName().equalsIgnoreCase("android.permission-group.LOCATION")

                    && (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU))

                    || (groups.get(groupPosition).getPackageName().equalsIgnoreCase("android.permission-group.STORAGE")
                    && (Build.VERSION.SDK_INT == Build.VERSION_CODES.R))
            ) {
                /*Rows without a title are selectable radio options, the others are info rows*/

                RadioChildViewHolder radioChildViewHolder = (RadioChildViewHolder) holder;
                // A null label marks a selectable option that shows its name. A row with a label
                // is shown as a colored info row instead.
                if (child.getLabel() == null) {
                    radioChildViewHolder.descriptionLayout.setVisibility(View.GONE);
                    radioChildViewHolder.radioButton.setVisibility(View.VISIBLE);
                    radioChildViewHolder.radioButton.setText(child.getName());

                    if (selectedPosition == position) {
                        // The summary is filled only while it is empty. Example: the first checked
                        // option "A" becomes the summary, and a later pick of "B" does not replace
                        // it here.
                        if (TextUtils.isEmpty(groups.get(groupPosition).getSummary())) {
                            groups.get(groupPosition).setSummary(radioChildViewHolder.radioButton.getText().toString());
                        }
                        radioChildViewHolder.radioButton.setChecked(true);
                    } else {
                        radioChildViewHolder.radioButton.setChecked(false);
                    }

                    // The position in this listener comes from this bind, and the rebind after
                    // each selection keeps it current.
                    holder.itemView.setOnClickListener(v -> onRadioSelected(position, v));

                } else {
                    radioChildViewHolder.descriptionLayout.setVisibility(View.VISIBLE);
                    radioChildViewHolder.radioButton.setVisibility(View.GONE);
                    radioChildViewHolder.childText.setText(child.getLabel());
                    // The text and the icon tint share one color, taken from the permission's risk
                    // level.
                    radioChildViewHolder.childText.setTextColor(PermissionHelper.getRiskTitleColor(context, child.getRiskLevel()));
                    radioChildViewHolder.infoIcon.setColorFilter(PermissionHelper.getRiskTitleColor(context, child.getRiskLevel()));
                    holder.itemView.setOnClickListener(view -> onChildInfoClicked(position, view));
                }
            } else {

                // Other groups always get ChildViewHolder from onCreateViewHolder, so this cast
                // matches that branch.
                ChildViewHolder childViewHolder = (ChildViewHolder) holder;
                childViewHolder.childText.setText(child.getLabel());
                childViewHolder.childText.setTextColor(PermissionHelper.getRiskTitleColor(context, child.getRiskLevel()));
                childViewHolder.infoIcon.setColorFilter(PermissionHelper.getRiskTitleColor(context, child.getRiskLevel()));
                holder.itemView.setOnClickListener(view -> onChildRowClicked(position, view));

            }

        }


        /**
         * viewType is not used. The layout depends only on the group and the SDK version, so every
         * row in one group shares a layout.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Location (Android Q to S) and storage (Android R) groups use radio rows
            if ((groups.get(groupPosition).getPackageName().equalsIgnoreCase("android.permission-group.LOCATION")

                    && (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU))

                    || (groups.get(groupPosition).getPackageName().equalsIgnoreCase("android.permission-group.STORAGE")
                    && (Build.VERSION.SDK_INT == Build.VERSION_CODES.R))
            ) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_expandable_with_radio, parent, false);
                return new RadioChildViewHolder(itemView);

            } else {
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_expandable_child, parent, false);
                return new ChildViewHolder(itemView);
            }
        }

        /*Plain child row*/
        class ChildViewHolder extends RecyclerView.ViewHolder {

            AppCompatTextView childText;
            ImageView infoIcon;

            public ChildViewHolder(View detailView) {
                super(detailView);
                childText = detailView.findViewById(R.id.tvListChild);
                infoIcon = detailView.findViewById(R.id.ivInfo);
            }
        }

        /*Child row with a radio button and a description part*/
        class RadioChildViewHolder extends RecyclerView.ViewHolder {

            AppCompatRadioButton radioButton;
            AppCompatTextView childText;
            LinearLayout descriptionLayout;
            ImageView infoIcon;

            /**
             * The description part and the radio button are shown one at a time, depending on
             * whether the row has a label.
             */
            public RadioChildViewHolder(View detailView) {
                super(detailView);
                radioButton = detailView.findViewById(R.id.rgInfo);
                descriptionLayout = detailView.findViewById(R.id.llDescription);
                childText = detailView.findViewById(R.id.tvListChild);
                infoIcon = detailView.findViewById(R.id.ivInfo);

            }
        }
    }

    /**
     * Sets the index that every radio-style child row compares against, then notifies the outer
     * adapter so group rows rebind.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * No notify is sent, so the new value takes effect the next time the location row is bound.
     */
    public void setShowArrows(boolean isVisible) {
        this.locationArrowVisible = isVisible;
    }

    /**
     * The new list replaces the old one by reference. Its group objects carry their own child
     * adapters or none, and a group without one gets a fresh adapter on its first bind.
     */
    public void setGroups(List<AppPermissionGroup> groups) {
        this.groups = groups;
        groupsReplaced = true;
        notifyDataSetChanged();
    }
}
