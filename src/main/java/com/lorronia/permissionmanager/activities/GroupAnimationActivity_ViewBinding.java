/*
 * Binds a GroupAnimationActivity's result views to its fields. The constructor looks up three
 * required views by id and stores them in the activity. It also sends clicks on the close and back
 * buttons to the activity's onViewClicked. unbind later clears the fields and listeners, and it
 * may run only once per binding.
 */
package com.lorronia.permissionmanager.activities;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.lorronia.permissionmanager.R;

public class GroupAnimationActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, so a null here means the bindings were already
   * cleared.
   */
  private GroupAnimationActivity target;

  /**
   * Kept only so unbind can detach the click listener from the close button; btnBackView does the
   * same for the back button.
   */
  private View iBtnCloseView;

  private View btnBackView;

  @UiThread
  public GroupAnimationActivity_ViewBinding(final GroupAnimationActivity target, View source) {
    this.target = target;

    View view;
    target.completedAnimation = Utils.findRequiredViewAsType(source, R.id.lottieCompleted, "field 'lottieCompleted'", LottieAnimationView.class);
    target.resultText = Utils.findRequiredViewAsType(source, R.id.tvResultText, "field 'tvResultText'", AppCompatTextView.class);
    target.completedContainer = Utils.findRequiredViewAsType(source, R.id.llTaskCompletedContainer, "field 'llTaskCompletedContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iBtnClose, "method 'onViewClicked'");
    iBtnCloseView = view;
    // Both buttons call the same target.onViewClicked, which must tell them apart by the view
    // passed in; the debouncing listener drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onViewClicked'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupAnimationActivity target = this.target;
    // A second call fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.completedAnimation = null;
    target.resultText = null;
    target.completedContainer = null;

    // The listeners are removed before the references are dropped, so the views stop holding
    // anonymous listeners that refer back to the activity.
    iBtnCloseView.setOnClickListener(null);
    iBtnCloseView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
