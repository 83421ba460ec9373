/*
 * Holds the activity given to its constructor and builds a new view or presenter on each call. The
 * component's caching providers make each one once.
 */
package com.lorronia.permissionmanager.screens.detailbelow23.di;

import io.reactivex.disposables.CompositeDisposable;

import com.lorronia.permissionmanager.screens.detailbelow23.DetailBelow23Activity;
import com.lorronia.permissionmanager.screens.detailbelow23.core.DetailBelow23Presenter;
import com.lorronia.permissionmanager.screens.detailbelow23.core.DetailScreenBelow23View;

/**
 * Supplies the pre-API-23 detail screen's objects, all built from the activity it holds.
 */
public class DetailBelow23Module {

    /**
     * A null stored here passes through getActivity and makes the component throw
     * NullPointerException on first inject.
     */
    DetailBelow23Activity activity;

    public DetailBelow23Module(DetailBelow23Activity activity) {
        this.activity = activity;
    }

    DetailBelow23Activity getActivity() {
        return activity;
    }

    DetailScreenBelow23View provideScreenView(DetailBelow23Activity activity) {
        return new DetailScreenBelow23View(activity);
    }

    DetailBelow23Presenter providePresenter(DetailBelow23Activity activity, DetailScreenBelow23View screenView) {
        // Each presenter gets its own new CompositeDisposable, which the presenter's destroy
        // disposes.
        return new DetailBelow23Presenter(activity, screenView, new CompositeDisposable());
    }
}
