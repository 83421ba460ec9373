/*
 * Shows app rows in a RecyclerView, each with a name, up to three permission labels and a radio
 * group of allow-all, allow-while-using and deny. onBindViewHolder collects each item's labeled
 * children into its label list. It then picks which buttons show and which is checked from the
 * label count, whether the labels are location permissions and how many are allowed. A row tap
 * flips its expanded flag and rebinds it, a label tap opens a detail dialog, and radio changes go
 * to the checked listener. getFilter swaps the shown list for a name-matched subset of the full
 * list.
 */
package app.permissions.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.model.group.AppDetails;

import app.permission2.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that renders permission listings with expandable rows.
 *
 * <p>The adapter keeps the full source list alongside the filtered list that is shown.
 */
public class PermissionAppAdapter extends RecyclerView.Adapter<PermissionAppAdapter.AppViewHolder> implements Filterable {

    private Context context;
    private OnItemClickListener itemClickListener;
    private OnItemCheckedListener itemCheckedListener;
    private LayoutInflater inflater;
    private List<AppDetails> appDetailsList; // Original list
    /**
     * Starts as the same list object as appDetailsList; publishResults replaces it, and every
     * position the adapter reports indexes into this list.
     */
    private List<AppDetails> filteredList;  // Filtered list


    /**
     * Returns the shown list itself, so changes made through it alter what the adapter displays
     * after the next notify call.
     */
    public List<AppDetails> getFilteredItems() {
        return filteredList;
    }

    /**
     * Click callback attached to a row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Callback invoked when a row's permission radio selection changes.
     */
    public interface OnItemCheckedListener {
        /**
         * checkedButtonId is the view id of the newly checked radio button in the row's group, or
         * -1 when the group is cleared.
         */
        void onItemChecked(int position, int checkedButtonId);
    }

    /**
     * @param context context for inflating rows, reading resources and showing permission details
     * @param data full list of app permission rows
     * @param itemClickListener callback for row clicks
     * @param itemCheckedListener callback for radio-button selection changes
     */
    public PermissionAppAdapter(Context context, List<AppDetails> data, OnItemClickListener itemClickListener, OnItemCheckedListener itemCheckedListener) {
        this.inflater = LayoutInflater.from(context);
        this.appDetailsList = data;
        // Both fields share the caller's list until a filter result is published; an empty search
        // hands back this same object.
        this.filteredList = data; // Start with the full list
        this.itemClickListener = itemClickListener;
        this.itemCheckedListener = itemCheckedListener;
        this.context=context;
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_applisting_recyclerview, parent, false);
        return new AppViewHolder(v, itemClickListener, itemCheckedListener);
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, final int position) {

        // All three detail slots are hidden first because a recycled holder may still show slots
        // from a row with more labels; the loop below re-shows only as many as this item has.
        holder.detailsInfo1Layout.setVisibility(View.GONE);
        holder.detailsInfo2Layout.setVisibility(View.GONE);
        holder.detailsInfo3Layout.setVisibility(View.GONE);

        AppDetails currentItem = filteredList.get(holder.getAdapterPosition());
       // The label list is rebuilt on every bind; without clearing it, each rebind would append
       // the same children again and push the count past three.
       currentItem.getLstLabel().clear();
        holder.allowAllRadio.setVisibility(View.GONE);
        // A single permission relabels this button below, so a recycled holder gets its own label
        // back.
        holder.allowAllRadio.setText(context.getResources().getString(R.string.allow_all_time));
        holder.allowOnlyUsingRadio.setVisibility(View.GONE);
        holder.denyRadio.setVisibility(View.GONE);
        // Detaching the listener before the setChecked calls below keeps restoring a row's state
        // from being reported as a user change; it is attached again at the end of the bind.
        holder.permissionRadioGroup.setOnCheckedChangeListener(null);

        holder.bindDetails(currentItem);
        holder.appNameView.setText(currentItem.getName());


        // Only children with a non-null label count, and their order fixes each one's index and
        // slot. For example, children [A, B(no label), C] give labels [A, C], so C goes in the
        // second slot.
        for(int i=0;i<currentItem.getChildList().size();i++){

            if(currentItem.getChildList().get(i).getLabel()!=null) {
                currentItem.getLstLabel().add(currentItem.getChildList().get(i));
            }
        }

        // With three labels: all allowed selects allow-all, none allowed selects deny, and any mix
        // selects allow-only-while-using.
        if(currentItem.getLstLabel().size()==3){
            holder.allowAllRadio.setVisibility(View.VISIBLE);
            holder.allowOnlyUsingRadio.setVisibility(View.VISIBLE);
            holder.denyRadio.setVisibility(View.VISIBLE);
            if(currentItem.getLstLabel().get(0).isAllowed() && currentItem.getLstLabel().get(1).isAllowed() && currentItem.getLstLabel().get(2).isAllowed()){
                holder.allowAllRadio.setChecked(true);
            }else if(!currentItem.getLstLabel().get(0).isAllowed() && !currentItem.getLstLabel().get(1).isAllowed() && !currentItem.getLstLabel().get(2).isAllowed()){
                holder.denyRadio.setChecked(true);
            }else{
                holder.allowOnlyUsingRadio.setChecked(true);
            }
        }else if(currentItem.getLstLabel().size()>1) {
            holder.allowOnlyUsingRadio.setVisibility(View.VISIBLE);
            holder.denyRadio.setVisibility(View.VISIBLE);
            holder.allowAllRadio.setVisibility(View.GONE);

            // Allow-all shows and the first two labels choose as in the three-label case, unless
            // the first is ACCESS_FINE_LOCATION, the second is ACCESS_COARSE_LOCATION, or the
            // second is ACCESS_FINE_LOCATION while the first is ACCESS_COARSE_LOCATION (names
            // compared ignoring case); those pairs take the location branch.
            if (!currentItem.getLstLabel().get(0).getName().equalsIgnoreCase("ACCESS_FINE_LOCATION")
                    && !(currentItem.getLstLabel().get(1).getName().equalsIgnoreCase("ACCESS_FINE_LOCATION")
                    && (currentItem.getLstLabel().get(0).getName().equalsIgnoreCase("ACCESS_COARSE_LOCATION"))
                    || (currentItem.getLstLabel().get(1).getName().equalsIgnoreCase("ACCESS_COARSE_LOCATION")))) {
                holder.allowAllRadio.setVisibility(View.VISIBLE);
                if (currentItem.getLstLabel().get(0).isAllowed() && currentItem.getLstLabel().get(1).isAllowed()) {
                    holder.allowAllRadio.setChecked(true);
                } else if (!currentItem.getLstLabel().get(0).isAllowed() && !currentItem.getLstLabel().get(1).isAllowed()) {
                    holder.denyRadio.setChecked(true);
                } else {
                    holder.allowOnlyUsingRadio.setChecked(true);
                }
            } else {

                // In a location pair, any single allowed one selects allow-only-while-using.
                if (!currentItem.getLstLabel().get(0).isAllowed() && !currentItem.getLstLabel().get(1).isAllowed()) {
                    holder.denyRadio.setChecked(true);
                } else {
                    holder.allowOnlyUsingRadio.setChecked(true);
                }
            }
        }else if(currentItem.getLstLabel().size()==1){
            holder.allowOnlyUsingRadio.setVisibility(View.GONE);
            holder.denyRadio.setVisibility(View.VISIBLE);
            holder.allowAllRadio.setVisibility(View.GONE);

            if(!currentItem.getLstLabel().get(0).getName().equalsIgnoreCase("ACCESS_FINE_LOCATION")
                    && !(currentItem.getLstLabel().get(0).getName().equalsIgnoreCase("ACCESS_COARSE_LOCATION"))){
                holder.allowAllRadio.setVisibility(View.VISIBLE);
                holder.allowAllRadio.setText(context.getResources().getString(R.string.allow));
                if(currentItem.getLstLabel().get(0).isAllowed()){
                    holder.allowAllRadio.setChecked(true);
                }else{
                    holder.denyRadio.setChecked(true);
                }
            }else{
                holder.allowOnlyUsingRadio.setVisibility(View.VISIBLE);
                if(currentItem.getLstLabel().get(0).isAllowed()){
                    holder.allowOnlyUsingRadio.setChecked(true);
                }else{
                    holder.denyRadio.setChecked(true);
                }
            }
        }

        if(currentItem.getLstLabel().size()==0){
            holder.detailsInfo1Layout.setVisibility(View.GONE);
            holder.detailsInfo2Layout.setVisibility(View.GONE);
            holder.detailsInfo3Layout.setVisibility(View.GONE);
        }

        // Slot i shows label i, and each label's text view opens that permission's details. These
        // lambdas replace the holder-wide listener set in the constructor.
        for(int i=0;i<currentItem.getLstLabel().size();i++) {


            if (i == 0) {
                holder.detailsInfo1Layout.setVisibility(View.VISIBLE);
                holder.childView1.setText(currentItem.getLstLabel().get(0).getLabel());

                holder.childView1.setOnClickListener(view -> onChild1Click(currentItem, view));
            }
            if (i == 1) {

                holder.detailsInfo2Layout.setVisibility(View.VISIBLE);

                holder.childView2.setText(currentItem.getLstLabel().get(1).getLabel());
                holder.childView2.setOnClickListener(view -> onChild2Click(currentItem, view));
            }
            if (i == 2) {
                holder.detailsInfo3Layout.setVisibility(View.VISIBLE);
                holder.childView3.setText(currentItem.getLstLabel().get(2).getLabel());
                holder.childView3.setOnClickListener(view -> onChild3Click(currentItem, view));
            }
        }

        // Replaces the holder's own click listener, so a row tap flips expansion instead of
        // calling itemClickListener; position is the one captured at bind time.
        holder.itemView.setOnClickListener(view -> toggleExpanded(currentItem, position, view));

        // Attached last, after all setChecked calls. It replaces the constructor's listener, so
        // the callback receives the position in filteredList, not the full-list index stored by
        // the filter.
        holder.permissionRadioGroup.setOnCheckedChangeListener((group, checkedId) -> onRadioChecked(holder, group, checkedId));

    }

    /**
     * Each child handler reads its label by index at click time, so it uses the label list as
     * rebuilt by the item's latest bind.
     */
    private void onChild1Click(AppDetails currentItem, View view) {
        DialogHelper.showPermissionDetails(context, currentItem.getLstLabel().get(0));
    }

    private void onChild2Click(AppDetails currentItem, View view) {
        DialogHelper.showPermissionDetails(context, currentItem.getLstLabel().get(1));
    }

    private void onChild3Click(AppDetails currentItem, View view) {
        DialogHelper.showPermissionDetails(context, currentItem.getLstLabel().get(2));
    }

    /**
     * The rebind of that position runs bindDetails, which shows or hides the details layout and
     * turns the arrow to match the new flag.
     */
    private void toggleExpanded(AppDetails currentItem, int position, View view) {
        currentItem.setExpanded(!currentItem.isExpanded());
        notifyItemChanged(position);
    }

    /**
     * Reports the holder's position in the shown list; after filtering, it can differ from the
     * item's index in appDetailsList.
     */
    private void onRadioChecked(AppViewHolder holder, RadioGroup group, int checkedId) {

        itemCheckedListener.onItemChecked(holder.getAdapterPosition(), checkedId);
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }




    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The search is trimmed and matched as a case-insensitive substring of each name.
                // For example, "  cam " matches "Camera" and "WebCam", and an all-space search
                // restores the full list.
                String search = constraint.toString().trim();
                // This runs on the filter's own thread, so the result stays local until
                // publishResults shows it on the main thread.
                List<AppDetails> shownList;

                if (search.isEmpty()) {
                    shownList = appDetailsList; // Reset to original list
                } else {
                    List<AppDetails> filteredResults = new ArrayList<>();
                    for (int i=0;i<appDetailsList.size();i++) {
                        if (appDetailsList.get(i).getName().toLowerCase().contains(search.toLowerCase())) {
                            // Each match records its index in the full list through setPos so a
                            // filtered row can be mapped back; the empty-search branch sets no
                            // positions.
                            appDetailsList.get(i).setPos(i);
                            filteredResults.add(appDetailsList.get(i));
                        }
                    }
                    shownList = filteredResults;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shownList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread; the shown list is replaced wholesale and every row is
                // rebound.
                filteredList = (List<AppDetails>) results.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * ViewHolder for a single permission-list row.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {



        LinearLayout detailsLayout;
        AppCompatImageView expandIcon;
        AppCompatTextView appNameView;
        AppCompatTextView childView1;
        AppCompatTextView childView2;
        AppCompatTextView childView3;

        LinearLayout detailsInfo1Layout;
        LinearLayout detailsInfo2Layout;
        LinearLayout detailsInfo3Layout;

        RadioGroup permissionRadioGroup;
        AppCompatRadioButton allowAllRadio;
        AppCompatRadioButton allowOnlyUsingRadio;
        AppCompatRadioButton denyRadio;



        OnItemClickListener clickListener;
        OnItemCheckedListener checkedListener;



        /**
         * Looks up the row's views and makes this holder the click listener of the label views and
         * the row, until onBindViewHolder replaces those listeners.
         */
        AppViewHolder(View view, OnItemClickListener clickListener, OnItemCheckedListener checkedListener) {
            super(view);
            this.clickListener = clickListener;
            this.checkedListener=checkedListener;



            detailsLayout = view.findViewById(R.id.llDetails);
            expandIcon = view.findViewById(R.id.ivDownRecycler);
            appNameView = view.findViewById(R.id.tvAppNameRecycler);
            childView1 = view.findViewById(R.id.tvListChild1);
            childView2 = view.findViewById(R.id.tvListChild2);
            childView3 = view.findViewById(R.id.tvListChild3);

            detailsInfo1Layout= view.findViewById(R.id.llDetailsInfo1);
            detailsInfo2Layout= view.findViewById(R.id.llDetailsInfo2);
            detailsInfo3Layout= view.findViewById(R.id.llDetailsInfo3);


            permissionRadioGroup = view.findViewById(R.id.rgMain);
            allowAllRadio = view.findViewById(R.id.rbAllowAllTheTime);
            allowOnlyUsingRadio = view.findViewById(R.id.rbAllowOnlyUsingApp);
            denyRadio = view.findViewById(R.id.rbDeny);



            childView1.setOnClickListener(this);
            childView2.setOnClickListener(this);
            childView3.setOnClickListener(this);
            view.setOnClickListener(this);

            permissionRadioGroup.setOnCheckedChangeListener((group, checkedId)->onRadioChecked(checkedListener,group,checkedId));

        }

        void bindDetails(AppDetails currentItem) {

            updateExpansion(currentItem);

        }

        /**
         * Expanded shows the details layout with the arrow rotated 180 degrees; collapsed hides it
         * and resets the arrow to 0.
         */
        private void updateExpansion(AppDetails currentItem) {
            if (currentItem.isExpanded()) {

                detailsLayout.setVisibility(View.VISIBLE);
                expandIcon.setRotation(180f);
            }else{
                detailsLayout.setVisibility(View.GONE);
                expandIcon.setRotation(0f);
            }
        }

        /**
         * Maps the row back to the full-list index stored by setPos during filtering; this
         * listener lasts only until the first bind replaces it.
         */
        private void onRadioChecked(OnItemCheckedListener checkedListener, RadioGroup group, int checkedId) {
            checkedListener.onItemChecked(filteredList.get(getAdapterPosition()).getPos(), checkedId);
        }

        @Override
        public void onClick(View view) {
            // Forwards the position in the shown list, not the full-list index.
            clickListener.onItemClick(getAdapterPosition());

        }

    }

}
