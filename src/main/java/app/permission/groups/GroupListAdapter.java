/*
 * RecyclerView adapter with one row per PermissionGroupDetails in the current list. Every row is
 * inflated from the same layout and filled by GroupViewHolder. The activity goes to each holder,
 * which uses it for strings and for starting screens. setPermissionGroups swaps the whole list and
 * redraws every row.
 */
package app.permission.groups;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.model.PermissionGroupDetails;

import java.util.List;

public class GroupListAdapter extends RecyclerView.Adapter<GroupViewHolder> {

    private Activity activity;
    private List<PermissionGroupDetails> permissionGroups;

    public GroupListAdapter(Activity activity, List<PermissionGroupDetails> permissionGroups) {
        this.activity = activity;
        this.permissionGroups = permissionGroups;
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        holder.bind(permissionGroups.get(position));
        // Stores the holder as the row view's tag, so code holding only the view can reach its
        // holder.
        holder.itemView.setTag(holder);
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = (LayoutInflater.from(parent.getContext()))
                .inflate(R.layout.item_group_list_before_adfree, parent, false);
        return new GroupViewHolder(activity, v);
    }

    @Override
    public int getItemCount() {
        return permissionGroups.size();
    }

    public void setPermissionGroups(List<PermissionGroupDetails> permissionGroups) {
        this.permissionGroups = permissionGroups;
        notifyDataSetChanged();
    }
}
