/*
 * Binds a finished list of permission groups to result rows, one row per group, and keeps no state
 * beyond the list it is given. Each row shows the group label, and the group's isEnabled flag
 * alone chooses both the changed or not-changed text and the success or failed icon.
 */
package app.permission.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.permissionmanager.R;

import java.util.List;

import model.appinfo.AppPermissionGroup;

/**
 * Result list of the permission overlay. An enabled entry is one whose state now matches the
 * requested state.
 */
public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ResultHolder> {

    private final Context context;
    private final List<AppPermissionGroup> results;

    public ResultAdapter(Context context, List<AppPermissionGroup> results) {
        this.context = context;
        this.results = results;
    }

    @NonNull
    @Override
    public ResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_permission_result, parent, false);
        return new ResultHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ResultHolder holder, int position) {
        AppPermissionGroup result = results.get(position);
        holder.name.setText(result.getLabel());
        // The text and the icon test the same flag, so they always agree. An enabled group gets
        // result_changed with ic_result_success.
        holder.result.setText(context.getString(result.isEnabled() ? R.string.result_changed : R.string.result_not_changed));
        holder.icon.setImageResource(result.isEnabled() ? R.drawable.ic_result_success : R.drawable.ic_result_failed);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * The three views are looked up once when the row is created, so each bind only sets their
     * contents.
     */
    static class ResultHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView result;
        final ImageView icon;

        ResultHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tvPermissionName);
            result = view.findViewById(R.id.tvResult);
            icon = view.findViewById(R.id.ivResult);
        }
    }
}
