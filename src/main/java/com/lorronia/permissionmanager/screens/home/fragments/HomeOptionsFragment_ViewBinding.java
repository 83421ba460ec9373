/*
 * Connects HomeOptionsFragment's three option views to its onViewClicked handler and later
 * disconnects them. The constructor looks up each view in the inflated layout, keeps it in a field
 * and gives it a click listener that forwards to the fragment. unbind drops the fragment reference
 * and removes those listeners, and it may run only once.
 */
package com.lorronia.permissionmanager.screens.home.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorronia.permissionmanager.R;

public class HomeOptionsFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null on unbind, which is how a second unbind call is detected.
     */
    private HomeOptionsFragment target;

    private View viewSpecialPer;

    private View viewSystemApp;

    private View viewGroupPer;

    @UiThread
    public HomeOptionsFragment_ViewBinding(final HomeOptionsFragment target, View source) {
        this.target = target;

        View view;
        // Throws if the layout has no view with this id; the text names the handler in that error.
        view = Utils.findRequiredView(source, R.id.ncSpecialPer, "method 'onViewClicked'");
        viewSpecialPer = view;
        // The debouncing listener filters rapid repeated clicks, so a quick double tap yields one
        // onViewClicked call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ncSystemApp, "method 'onViewClicked'");
        viewSystemApp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ncGroupPer, "method 'onViewClicked'");
        viewGroupPer = view;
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
        // A second call throws IllegalStateException rather than failing later on the already-null
        // view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listeners stops the views from holding the fragment through the anonymous
        // listener classes.
        viewSpecialPer.setOnClickListener(null);
        viewSpecialPer = null;
        viewSystemApp.setOnClickListener(null);
        viewSystemApp = null;
        viewGroupPer.setOnClickListener(null);
        viewGroupPer = null;
    }
}
