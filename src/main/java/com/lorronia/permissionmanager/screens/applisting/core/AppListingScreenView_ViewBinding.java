/*
 * Links AppListingScreenView's annotated fields to views in the inflated layout, and routes clicks
 * on the back, clear and search views to onViewClicked. ButterKnife.bind in the screen view's
 * constructor creates it, so every field is set before readIntent runs. unbind reverses the work,
 * nulling the fields and detaching the three click listeners.
 */
package com.lorronia.permissionmanager.screens.applisting.core;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.utils.view.CustomEditText;
import com.lorronia.permissionmanager.utils.view.CustomRecyclerView;

import soup.neumorphism.NeumorphCardView;

public class AppListingScreenView_ViewBinding implements Unbinder {
  private AppListingScreenView target;

  /**
   * Keeps the three clickable views so unbind can still detach their listeners after the target's
   * fields are nulled.
   */
  private View viewIBtnBack;

  private View viewIBtnClearText;

  private View viewIvSearch;

  @UiThread
  public AppListingScreenView_ViewBinding(final AppListingScreenView target, View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw IllegalStateException when the id is
    // missing from the layout or the view has the wrong type. The quoted string names the field in
    // that message, so binding fails at once rather than leaving a null field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.iBtnBack, "field 'iBtnBack' and method 'onViewClicked'");
    target.iBtnBack = Utils.castView(view, R.id.iBtnBack, "field 'iBtnBack'", ImageButton.class);
    viewIBtnBack = view;
    // DebouncingOnClickListener drops a click that comes while an earlier debounced click is still
    // pending, across all such listeners, so a rapid double tap sends one id to clickRelay.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
    target.rvAppList = Utils.findRequiredViewAsType(source, R.id.rvAppList, "field 'rvAppList'", CustomRecyclerView.class);
    target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", CustomEditText.class);
    view = Utils.findRequiredView(source, R.id.iBtnClearText, "field 'iBtnClearText' and method 'onViewClicked'");
    target.iBtnClearText = Utils.castView(view, R.id.iBtnClearText, "field 'iBtnClearText'", ImageButton.class);
    viewIBtnClearText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSearch, "field 'ivSearch' and method 'onViewClicked'");
    target.ivSearch = Utils.castView(view, R.id.ivSearch, "field 'ivSearch'", ImageView.class);
    viewIvSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.cvSearch = Utils.findRequiredViewAsType(source, R.id.cvSearch, "field 'cvSearch'", NeumorphCardView.class);
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
    target.iBtnSort = Utils.findRequiredViewAsType(source, R.id.iBtnSort, "field 'iBtnSort'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppListingScreenView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.iBtnBack = null;
    target.tvTitle = null;
    target.rvAppList = null;
    target.llEmptyViewMain = null;
    target.edtSearch = null;
    target.iBtnClearText = null;
    target.ivSearch = null;
    target.cvSearch = null;
    target.rlAds = null;
    target.iBtnSort = null;

    // The listeners are removed through the saved views because the target's fields are already
    // null at this point.
    viewIBtnBack.setOnClickListener(null);
    viewIBtnBack = null;
    viewIBtnClearText.setOnClickListener(null);
    viewIBtnClearText = null;
    viewIvSearch.setOnClickListener(null);
    viewIvSearch = null;
  }
}
