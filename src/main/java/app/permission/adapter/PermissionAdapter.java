/*
 * Shows a fixed list of permission groups and marks them applied one at a time, on a main-thread
 * timer that the constructor starts. appliedCount is the only state that changes: applyNext raises
 * it and refreshes that row, and onBindViewHolder compares each position with it to choose between
 * the spinner and the tick. The ResultCallback runs once the count reaches the list size.
 */
package app.permission.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.permissionmanager.R;

import java.util.List;

import model.appinfo.AppPermissionGroup;

/**
 * Overlay list of the permission groups the accessibility service is changing. Every two seconds
 * one more row turns from applying to applied; after the last row the callback is called.
 */
public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionHolder> {

    public interface ResultCallback {
        void onResult();
    }

    private static final long STEP_DELAY = 2000L;
    private final Context context;
    private final List<AppPermissionGroup> permissions;
    private final ResultCallback callback;
    /**
     * Tied to the main looper, so applyNext and its notifyItemChanged calls run on the UI thread,
     * which RecyclerView requires.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int appliedCount = 0;

    public PermissionAdapter(Context context, List<AppPermissionGroup> permissions, ResultCallback callback) {
        this.context = context;
        this.permissions = permissions;
        this.callback = callback;
        handler.postDelayed(this::applyNext, STEP_DELAY);
    }

    private void applyNext() {
        // With three groups, rows 0, 1 and 2 turn applied at 2, 4 and 6 seconds, and the callback
        // runs at 6 seconds, right after the last row. An empty list skips the increment and calls
        // back at 2 seconds.
        if (appliedCount < permissions.size()) {
            appliedCount++;
            notifyItemChanged(appliedCount - 1);
        }
        if (appliedCount < permissions.size()) {
            handler.postDelayed(this::applyNext, STEP_DELAY);
        } else {
            callback.onResult();
        }
    }

    @NonNull
    @Override
    public PermissionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_permission_apply, parent, false);
        return new PermissionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PermissionHolder holder, int position) {
        AppPermissionGroup permission = permissions.get(position);
        // Rows below appliedCount are done. notifyItemChanged in applyNext makes this bind run
        // again for the row that just turned.
        boolean applied = position < appliedCount;
        holder.name.setText(permission.getLabel());
        // Shows the group's target state, allow or deny, whether or not it has been applied yet.
        holder.state.setText(context.getString(permission.isEnabled() ? R.string.allow : R.string.deny));
        holder.progress.setVisibility(applied ? View.GONE : View.VISIBLE);
        holder.applied.setVisibility(applied ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return permissions.size();
    }

    static class PermissionHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView state;
        final ProgressBar progress;
        final ImageView applied;

        PermissionHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tvPermissionName);
            state = view.findViewById(R.id.tvPermissionState);
            progress = view.findViewById(R.id.pbApplying);
            applied = view.findViewById(R.id.ivApplied);
        }
    }
}
