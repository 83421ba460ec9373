/*
 * Feeds a RecyclerView of permission history rows. Each row inflates one item layout and, when
 * bound, turns its model into a name and a before/after status line. The status comes either from
 * the location tag or from the enable flag, and one formatted string resource joins both states.
 */
package app.revert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.model.PermissionModel;

import java.util.ArrayList;

/**
 * One row per changed permission of a history entry: its name, the state before the change and
 * the state after it. A location tag "old/to/new" gives both states; otherwise the stored enable
 * flag is the state after the change and its inverse the state before.
 */
public class PermissionStatusAdapter extends RecyclerView.Adapter<PermissionStatusAdapter.ViewHolder> {

    private ArrayList<PermissionModel> permissions;
    private Context context;

    public PermissionStatusAdapter(ArrayList<PermissionModel> permissions, Context context) {
        this.permissions = permissions;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_permission_status, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getPermissionTagForLocation must not return null here, since contains is called on it
        // directly.
        PermissionModel permission = permissions.get(position);
        holder.nameView.setText(permission.getPermissionName());
        String before, now;
        // For example, the tag "Allowed/to/Denied" splits into ["Allowed", "Denied"], which gives
        // before "Allowed" and now "Denied".
        if (permission.getPermissionTagForLocation().contains("/to/")) {
            String[] parts = permission.getPermissionTagForLocation().split("/to/");
            before = parts[0];
            // String.split drops trailing empty strings, so a tag such as "Allowed/to/" yields a
            // single part; the after state then falls back to empty rather than throwing.
            now = parts.length > 1 ? parts[1] : "";
        } else if (Boolean.parseBoolean(permission.isEnable())) {
            before = context.getString(R.string.history_denied);
            now = context.getString(R.string.history_allowed);
        } else {
            before = context.getString(R.string.history_allowed);
            now = context.getString(R.string.history_denied);
        }
        // The history_status resource receives the before state as its first format argument and
        // the after state as its second.
        holder.statusView.setText(context.getString(R.string.history_status, before, now));
    }

    @Override
    public int getItemCount() {
        return permissions.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView nameView, statusView;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvPermissionName);
            statusView = itemView.findViewById(R.id.tvStatus);
        }
    }
}
