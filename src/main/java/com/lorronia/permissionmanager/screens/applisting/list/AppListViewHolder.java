/*
 * Renders one app row in a RecyclerView list. The constructor binds the row's views through
 * ButterKnife. bind then fills them from an AppDetails and turns a tap on the row into the app's
 * package name, emitted on the PublishSubject passed to the constructor.
 */
package com.lorronia.permissionmanager.screens.applisting.list;

import io.reactivex.subjects.PublishSubject;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.permission2.PermissionHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.model.AppDetails;
import com.lorronia.permissionmanager.utils.view.CircularProgressBar;
import com.lorronia.permissionmanager.utils.view.CustomTextView;


public class AppListViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.ivAppIcon)
    ImageView ivAppIcon;
    @BindView(R.id.tvAppName)
    CustomTextView tvAppName;
    @BindView(R.id.tvAppRiskValue)
    CustomTextView tvAppRiskValue;
    @BindView(R.id.cpbRiskValue)
    CircularProgressBar cpbRiskValue;
    @BindView(R.id.ivRiskLevel)
    ImageView ivRiskLevel;
    private View rootView;
    private PublishSubject<String> listener;
    private Context context;

    AppListViewHolder(Context context, View itemView, PublishSubject<String> listener) {
        super(itemView);
        this.rootView = itemView;
        this.context = context;
        this.listener = listener;

        // Fills the @BindView fields from itemView; bind depends on this having run, or its view
        // fields are still null.
        ButterKnife.bind(this, itemView);
    }

    void bind(AppDetails appDetails) {
        tvAppName.setText(appDetails.getName());
        ivAppIcon.setImageDrawable(appDetails.getIcon());
        tvAppRiskValue.setText(String.valueOf(appDetails.getRiskValue()));
        // One color, taken from the risk level, tints both the ring and the risk icon, so the two
        // always match for a row.
        int cpbColor = PermissionHelper.getRiskTitleColor(context, appDetails.getRiskLevel());
        int riskValue = appDetails.getRiskValue();
        cpbRiskValue.setFinishedProgressColor(cpbColor);
        ivRiskLevel.setColorFilter(cpbColor);
        cpbRiskValue.setProgress(riskValue);

        // This is set on every bind, so a recycled row replaces its old listener and reports the
        // package name of the item it now shows.
        itemView.setOnClickListener(v -> listener.onNext(appDetails.getPackageName()));
    }


}
