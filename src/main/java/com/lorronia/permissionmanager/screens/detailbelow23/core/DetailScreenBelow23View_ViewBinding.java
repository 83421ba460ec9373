/*
 * Wires a DetailScreenBelow23View to its inflated layout. The constructor finds each required view
 * by ID and casts it into the matching field. For the five clickable views (back, info, Apply,
 * Keep, Force Stop) it also keeps a reference and installs a listener that calls onViewClicked.
 * unbind reverses this by nulling the fields and removing those five listeners, and it may run
 * only once per instance.
 */
package com.lorronia.permissionmanager.screens.detailbelow23.core;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.utils.view.CircularProgressBar;
import com.lorronia.permissionmanager.utils.view.CustomRecyclerView;

public class DetailScreenBelow23View_ViewBinding implements Unbinder {
  private DetailScreenBelow23View target;

  /**
   * The five clickable views are held here, apart from the target's fields, so unbind can still
   * reach them after it has nulled those fields.
   */
  private View iBtnBackView;

  private View iBtnInfoView;

  private View btnApplyView;

  private View btnKeepView;

  private View btnForceStopView;

  @UiThread
  public DetailScreenBelow23View_ViewBinding(final DetailScreenBelow23View target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the ID is missing. castView then checks the
    // type, so a layout that swaps in a different widget fails here at bind time rather than
    // later.
    view = Utils.findRequiredView(source, R.id.iBtnBack, "field 'iBtnBack' and method 'onViewClicked'");
    target.iBtnBack = Utils.castView(view, R.id.iBtnBack, "field 'iBtnBack'", ImageButton.class);
    iBtnBackView = view;
    // DebouncingOnClickListener drops clicks that arrive before it is re-enabled on the main
    // thread, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view itself is passed on, and onViewClicked reads its ID.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iBtnInfo, "field 'iBtnInfo' and method 'onViewClicked'");
    target.iBtnInfo = Utils.castView(view, R.id.iBtnInfo, "field 'iBtnInfo'", ImageView.class);
    iBtnInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.ivAppIcon = Utils.findRequiredViewAsType(source, R.id.ivAppIcon, "field 'ivAppIcon'", ImageView.class);
    target.tvAppName = Utils.findRequiredViewAsType(source, R.id.tvAppName, "field 'tvAppName'", AppCompatTextView.class);
    target.tvPackageName = Utils.findRequiredViewAsType(source, R.id.tvPackageName, "field 'tvPackageName'", AppCompatTextView.class);
    target.cpbRiskValue = Utils.findRequiredViewAsType(source, R.id.cpbRiskValue, "field 'cpbRiskValue'", CircularProgressBar.class);
    target.ivRiskLevel = Utils.findRequiredViewAsType(source, R.id.ivRiskLevel, "field 'ivRiskLevel'", ImageView.class);
    target.tvInstalledDate = Utils.findRequiredViewAsType(source, R.id.tvInstalledDate, "field 'tvInstalledDate'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.btnApply, "field 'btnApply' and method 'onViewClicked'");
    target.btnApply = Utils.castView(view, R.id.btnApply, "field 'btnApply'", AppCompatTextView.class);
    btnApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnKeep, "field 'btnKeep' and method 'onViewClicked'");
    target.btnKeep = Utils.castView(view, R.id.btnKeep, "field 'btnKeep'", AppCompatTextView.class);
    btnKeepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnForceStop, "field 'btnForceStop' and method 'onViewClicked'");
    target.btnForceStop = Utils.castView(view, R.id.btnForceStop, "field 'btnForceStop'", AppCompatTextView.class);
    btnForceStopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Plain lookups for views with no click handling.
    target.tvPackageNotFound = Utils.findRequiredViewAsType(source, R.id.tvPackageNotFound, "field 'tvPackageNotFound'", AppCompatTextView.class);
    target.llBottomContainer = Utils.findRequiredViewAsType(source, R.id.llBottomContainer, "field 'llBottomContainer'", LinearLayout.class);
    target.rvPermissionList = Utils.findRequiredViewAsType(source, R.id.rvPermissionList, "field 'rvPermissionList'", CustomRecyclerView.class);
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailScreenBelow23View target = this.target;
    // A second unbind finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iBtnBack = null;
    target.iBtnInfo = null;
    target.ivAppIcon = null;
    target.tvAppName = null;
    target.tvPackageName = null;
    target.cpbRiskValue = null;
    target.ivRiskLevel = null;
    target.tvInstalledDate = null;
    target.btnApply = null;
    target.btnKeep = null;
    target.btnForceStop = null;
    target.tvPackageNotFound = null;
    target.llBottomContainer = null;
    target.rvPermissionList = null;
    target.rlAds = null;

    // The stored view references are what let the listeners be removed after the target's fields
    // are nulled. Removing them releases the anonymous listeners, which hold target.
    iBtnBackView.setOnClickListener(null);
    iBtnBackView = null;
    iBtnInfoView.setOnClickListener(null);
    iBtnInfoView = null;
    btnApplyView.setOnClickListener(null);
    btnApplyView = null;
    btnKeepView.setOnClickListener(null);
    btnKeepView = null;
    btnForceStopView.setOnClickListener(null);
    btnForceStopView = null;
  }
}
