/*
 * Binds one AppDetails row: the name, the icon, a risk ring and icon tinted by risk level, and, on
 * the notification screen, a relative time taken from the item's date field. A row tap pushes the
 * app's package name into the subject handed in by the adapter, which the loader subscribes to.
 */
package app.evridex;

import io.reactivex.subjects.PublishSubject;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.model.AppDetails;
import com.lorronia.permissionmanager.screens.evridex.EvriDexAppsNotificationActivity;
import com.lorronia.permissionmanager.utils.view.CircularProgressBar;

import app.permission2.DateTimeUtils;
import app.permission2.PermissionHelper;

public class AppViewHolder extends RecyclerView.ViewHolder {

    private View rowView;
    private Context context;
    /**
     * Shared with the adapter and all other holders; onItemClick is the only place that pushes
     * into it.
     */
    private PublishSubject<String> selections;

    ImageView icon;
    AppCompatTextView nameView, lastUsedView;
    CircularProgressBar riskBar;
    ImageView riskIcon;

    AppViewHolder(Context context, View rowView, PublishSubject<String> selections) {
        super(rowView);
        this.rowView = rowView;
        this.context = context;
        this.selections = selections;
        this.icon = rowView.findViewById(R.id.ivAppIcon);
        this.nameView = rowView.findViewById(R.id.tvAppName);
        this.riskBar = rowView.findViewById(R.id.cpbRiskValue);
        this.riskIcon = rowView.findViewById(R.id.ivRiskLevel);
        this.lastUsedView = rowView.findViewById(R.id.tvLastUsedTime);
    }

    private void onItemClick(AppDetails app, View view) {
        selections.onNext(app.getPackageName());
    }

    void bind(AppDetails app) {

        // The time row appears only when the host is the notification activity and the date is
        // non-zero; the loader sets zero for apps passed in by intent, so those rows hide it.
        if (context instanceof EvriDexAppsNotificationActivity && app.getInstalledDate() != 0) {
            lastUsedView.setVisibility(View.VISIBLE);
            if (DateUtils.isToday(app.getInstalledDate())) {
                // Under one minute shows whole seconds, e.g. 42500 ms elapsed gives "42 seconds
                // ago"; otherwise the platform's relative span text is used.
                if (System.currentTimeMillis() - app.getInstalledDate() < DateUtils.MINUTE_IN_MILLIS) {
                    lastUsedView.setText(String.format("%s seconds ago", (System.currentTimeMillis() - app.getInstalledDate()) / 1000));
                } else {
                    lastUsedView.setText(DateUtils.getRelativeTimeSpanString(app.getInstalledDate()));
                }
            } else {
                // The loader keeps only uses from the last 24 hours, so a time that is not today
                // falls on yesterday.
                lastUsedView.setText("Yesterday at " + DateTimeUtils.formatTime12h(app.getInstalledDate()));
            }
        } else {
            lastUsedView.setVisibility(View.GONE);
        }
        nameView.setText(app.getName());
        this.icon.setImageDrawable(app.getIcon());
        // The level picks both tints: the solid one for the finished arc and the icon, the
        // translucent one for the unfinished arc; the value sets the arc length.
        int titleColor = PermissionHelper.getRiskTitleColor(context, app.getRiskLevel());
        int bgColor = PermissionHelper.getRiskOpacityColor(context, app.getRiskLevel());
        int riskValue = app.getRiskValue();
        this.riskBar.setUnfinishedProgressColor(bgColor);
        this.riskBar.setFinishedProgressColor(titleColor);
        this.riskIcon.setColorFilter(titleColor);
        this.riskBar.setProgress(riskValue);
        // The listener is set again on every bind so a recycled row reports the app it now shows,
        // not an earlier one.
        itemView.setOnClickListener(v -> onItemClick(app, v));
    }
}
