/*
 * Connects RiskAppsFragment to its layout. It fills the fragment's eight label and bar fields and
 * routes taps on the four tier containers to onViewClicked. The constructor must run on the
 * inflated view before the fragment uses those fields. unbind nulls the fields again and removes
 * the listeners, and it can be called only once.
 */
package com.lorronia.permissionmanager.screens.home.fragments;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorronia.permissionmanager.R;

public class RiskAppsFragment_ViewBinding implements Unbinder {
    /**
     * Cleared on unbind; null marks the bindings as already gone.
     */
    private RiskAppsFragment target;

    private View viewHighRisk;

    private View viewMedRisk;

    private View viewLowRisk;

    private View viewNoRisk;

    @UiThread
    public RiskAppsFragment_ViewBinding(final RiskAppsFragment target, View source) {
        this.target = target;

        View view;
        // Writes straight into the fragment's package-private fields, so this class has to stay in
        // the fragment's package. Each lookup throws IllegalStateException if the id is absent and
        // fails if the view is not of the given class.
        target.tvHighRisk = Utils.findRequiredViewAsType(source, R.id.tvHighRisk, "field 'tvHighRisk'", AppCompatTextView.class);
        target.pbHighRisk = Utils.findRequiredViewAsType(source, R.id.pbHighRisk, "field 'pbHighRisk'", ProgressBar.class);
        target.tvMedRisk = Utils.findRequiredViewAsType(source, R.id.tvMedRisk, "field 'tvMedRisk'", AppCompatTextView.class);
        target.pbMedRisk = Utils.findRequiredViewAsType(source, R.id.pbMedRisk, "field 'pbMedRisk'", ProgressBar.class);
        target.tvLowRisk = Utils.findRequiredViewAsType(source, R.id.tvLowRisk, "field 'tvLowRisk'", AppCompatTextView.class);
        target.pbLowRisk = Utils.findRequiredViewAsType(source, R.id.pbLowRisk, "field 'pbLowRisk'", ProgressBar.class);
        target.tvNoRisk = Utils.findRequiredViewAsType(source, R.id.tvNoRisk, "field 'tvNoRisk'", AppCompatTextView.class);
        target.pbNoRisk = Utils.findRequiredViewAsType(source, R.id.pbNoRisk, "field 'pbNoRisk'", ProgressBar.class);
        // The four tier containers only have click handlers and no field in the fragment, so their
        // views are kept here for unbind.
        view = Utils.findRequiredView(source, R.id.ncHighRisk, "method 'onViewClicked'");
        viewHighRisk = view;
        // The debouncing listener filters rapid repeated taps, so a quick double tap on a tier
        // gives one onViewClicked call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ncMedRisk, "method 'onViewClicked'");
        viewMedRisk = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ncLowRisk, "method 'onViewClicked'");
        viewLowRisk = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ncNoRisk, "method 'onViewClicked'");
        viewNoRisk = view;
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
        // The local copy lets the fragment's fields be cleared after this.target is nulled, so any
        // later call sees null and throws.
        RiskAppsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once these fields are null, updateRiskCounts skips the views after the fragment's view
        // is destroyed.
        target.tvHighRisk = null;
        target.pbHighRisk = null;
        target.tvMedRisk = null;
        target.pbMedRisk = null;
        target.tvLowRisk = null;
        target.pbLowRisk = null;
        target.tvNoRisk = null;
        target.pbNoRisk = null;

        // The listeners are removed so the tier views no longer reference the fragment.
        viewHighRisk.setOnClickListener(null);
        viewHighRisk = null;
        viewMedRisk.setOnClickListener(null);
        viewMedRisk = null;
        viewLowRisk.setOnClickListener(null);
        viewLowRisk = null;
        viewNoRisk.setOnClickListener(null);
        viewNoRisk = null;
    }
}
