/*
 * Binds a flat list of AppSession rows to a RecyclerView with two layouts, choosing header or
 * session for each row from its times alone. Header rows only set their date text. Session rows
 * get their icon and label through PermissionHelper and their texts through DateTimeUtils, and
 * open AppTelleFenActivity with the package name when tapped. setEntries swaps the whole list and
 * redraws every row.
 */
package app.list;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.screens.appbgdetail.AppTelleFenActivity;

import java.util.ArrayList;

import app.permission2.DateTimeUtils;
import app.permission2.PermissionHelper;
import app.permission2.PermissionLists;
import app.usage.data.AppSession;

/**
 * The sessions of one kind (camera, microphone or location) as BgAppFragment builds them: a row
 * with zero start and end is a date header whose package name holds the date text; any other row
 * is a session whose end time holds its length. A tap on a session opens that app's usage chart.
 */
public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * onCreateViewHolder inflates a different layout for each of these types, so a recycled header
     * view is never bound as a session row.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_SESSION = 1;

    private final Context context;
    private ArrayList<AppSession> entries;

    public AppListAdapter(Context context, String category, ArrayList<AppSession> entries) {
        this.context = context;
        this.entries = entries;
    }

    public void setEntries(ArrayList<AppSession> entries) {
        this.entries = entries;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        AppSession session = entries.get(position);
        // Both times must be zero. A session that starts at 0 but has a non-zero length is still a
        // session row.
        return session.getStartTime() == 0 && session.getEndTime() == 0 ? TYPE_HEADER : TYPE_SESSION;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps each
            // inflated row. attachToRoot is false because RecyclerView adds the row itself.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bg_app_header, parent, false)) {
            };
        }
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bg_app, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AppSession session = entries.get(position);
        View view = holder.itemView;
        if (getItemViewType(position) == TYPE_HEADER) {
            ((AppCompatTextView) view.findViewById(R.id.tvDate)).setText(session.getPackageName());
            // Header rows return here, so they never get the click listener or the session fields.
            return;
        }
        ((ImageView) view.findViewById(R.id.ivAppIcon)).setImageDrawable(PermissionHelper.getAppIcon(context, session.getPackageName()));
        ((AppCompatTextView) view.findViewById(R.id.tvAppName)).setText(PermissionHelper.getAppLabel(context.getPackageManager(), session.getPackageName()));
        ((AppCompatTextView) view.findViewById(R.id.tvLastUsedTime)).setText(DateTimeUtils.formatTime12h(session.getStartTime()));
        ((AppCompatTextView) view.findViewById(R.id.tvDuration)).setText(DateTimeUtils.formatDuration(session.getEndTime()));
        // The listener is set again on every bind, so a recycled view opens the package of the row
        // it now shows.
        view.setOnClickListener(v -> openUsageChart(session.getPackageName()));
    }

    private void openUsageChart(String packageName) {
        Intent intent = new Intent(context, AppTelleFenActivity.class);
        intent.putExtra(PermissionLists.packageNameKey, packageName);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }
}
