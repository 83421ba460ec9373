/*
 * Binds the five views a DemoActivity shows (logo, name, description, navigate and skip) from a
 * source view into its fields, and clears them again on unbind. No listeners are attached here.
 * unbind may be called only once.
 */
package com.lorronia.permissionmanager.screens.Base;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorronia.permissionmanager.R;

public class DemoActivity_ViewBinding implements Unbinder {
  private DemoActivity target;

  @UiThread
  public DemoActivity_ViewBinding(DemoActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is missing or the view has another
    // type, so the layout must contain all five.
    target.logoView = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", AppCompatImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", AppCompatTextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", AppCompatTextView.class);
    target.navigateView = Utils.findRequiredViewAsType(source, R.id.tvNavigate, "field 'tvNavigate'", AppCompatTextView.class);
    target.skipView = Utils.findRequiredViewAsType(source, R.id.tvSkip, "field 'tvSkip'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DemoActivity target = this.target;
    // A second unbind fails here instead of nulling fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logoView = null;
    target.nameView = null;
    target.descriptionView = null;
    target.navigateView = null;
    target.skipView = null;
  }
}
