/*
 * Binds a list of AppDetails into rows showing an icon, a name and a circular risk bar colored by
 * the app's risk level. User actions leave through two subjects: package names from row taps and
 * positions from remove buttons. The view that subscribes does the removal and then passes the
 * list back through setApps.
 */
package adapters;

import io.reactivex.Observable;

import io.reactivex.subjects.PublishSubject;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.model.AppDetails;
import com.lorronia.permissionmanager.utils.view.CircularProgressBar;

import java.util.List;

import app.permission2.PermissionHelper;

/**
 * Rows of the kept apps: a tap sends the app's package name through getPackageClicks, the remove
 * button sends the row position through getRemoveClicks.
 */
public class KeepAppsAdapter extends RecyclerView.Adapter<KeepAppsAdapter.ViewHolder> {

    private Context context;
    private List<AppDetails> apps;
    private final PublishSubject<String> packageClicks = PublishSubject.create();
    /**
     * The emitted position is read at click time and can be RecyclerView.NO_POSITION while a row
     * is being removed.
     */
    private final PublishSubject<Integer> removeClicks = PublishSubject.create();

    public KeepAppsAdapter(Context context, List<AppDetails> apps) {
        this.context = context;
        this.apps = apps;
    }

    public Observable<String> getPackageClicks() {
        return packageClicks;
    }

    public Observable<Integer> getRemoveClicks() {
        return removeClicks;
    }

    /**
     * Keeps the given list itself, so a removal made by the view shows after this call.
     */
    public void setApps(List<AppDetails> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_keep_app, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppDetails app = apps.get(position);
        holder.nameView.setText(app.getName());
        holder.icon.setImageDrawable(app.getIcon());
        // One title color serves the finished arc and the icon tint. The unfinished arc gets the
        // opacity variant for the same risk level.
        int titleColor = PermissionHelper.getRiskTitleColor(context, app.getRiskLevel());
        holder.riskBar.setUnfinishedProgressColor(PermissionHelper.getRiskOpacityColor(context, app.getRiskLevel()));
        holder.riskBar.setFinishedProgressColor(titleColor);
        holder.riskIcon.setColorFilter(titleColor);
        holder.riskBar.setProgress(app.getRiskValue());
        // The lambda captures the app bound here, so a tap sends that app's package. The remove
        // button instead reads the position when it is clicked.
        holder.itemView.setOnClickListener(v -> packageClicks.onNext(app.getPackageName()));
        holder.removeButton.setOnClickListener(v -> removeClicks.onNext(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        AppCompatTextView nameView;
        CircularProgressBar riskBar;
        ImageView riskIcon;
        ImageButton removeButton;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivAppIcon);
            nameView = itemView.findViewById(R.id.tvAppName);
            riskBar = itemView.findViewById(R.id.cpbRiskValue);
            riskIcon = itemView.findViewById(R.id.ivRiskLevel);
            removeButton = itemView.findViewById(R.id.iBtnDelete);
        }
    }
}
