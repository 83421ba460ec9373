/*
 * Fills and clears the view fields of an AppListViewHolder by ID. The constructor looks up each
 * required view in the row and casts it into its field, and unbind nulls those fields again so the
 * holder no longer refers to the views.
 */
package com.lorronia.permissionmanager.screens.applisting.list;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.utils.view.CircularProgressBar;
import com.lorronia.permissionmanager.utils.view.CustomTextView;

public class AppListViewHolder_ViewBinding implements Unbinder {
  private AppListViewHolder target;

  @UiThread
  public AppListViewHolder_ViewBinding(AppListViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the ID is absent from the layout or the view has
    // another type.
    target.ivAppIcon = Utils.findRequiredViewAsType(source, R.id.ivAppIcon, "field 'ivAppIcon'", ImageView.class);
    target.tvAppName = Utils.findRequiredViewAsType(source, R.id.tvAppName, "field 'tvAppName'", CustomTextView.class);
    target.tvAppRiskValue = Utils.findRequiredViewAsType(source, R.id.tvAppRiskValue, "field 'tvAppRiskValue'", CustomTextView.class);
    target.cpbRiskValue = Utils.findRequiredViewAsType(source, R.id.cpbRiskValue, "field 'cpbRiskValue'", CircularProgressBar.class);
    target.ivRiskLevel = Utils.findRequiredViewAsType(source, R.id.ivRiskLevel, "field 'ivRiskLevel'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppListViewHolder target = this.target;
    // unbind may run only once; a second call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAppIcon = null;
    target.tvAppName = null;
    target.tvAppRiskValue = null;
    target.cpbRiskValue = null;
    target.ivRiskLevel = null;
  }
}
