/*
 * Holds the chart activity and builds the holder, view and presenter that ChartComponent caches;
 * getActivity hands the held activity back as the root of the graph.
 */
package chartdi;

import io.reactivex.disposables.CompositeDisposable;

import com.lorronia.permissionmanager.screens.chartpermission.ChartPermissionActivity;

import app.chart.ChartActivityHolder;
import app.chart.ChartPresenter;
import app.chart.ChartView;

/**
 * Supplies the chart screen's objects, all built from the activity it holds.
 */
public class ChartModule {

    ChartPermissionActivity activity;

    public ChartModule(ChartPermissionActivity activity) {
        this.activity = activity;
    }

    ChartPermissionActivity getActivity() {
        return activity;
    }

    ChartActivityHolder provideHolder(ChartPermissionActivity activity) {
        return new ChartActivityHolder(activity);
    }

    ChartView provideView(ChartPermissionActivity activity) {
        return new ChartView(activity);
    }

    /**
     * The presenter is given the holder, not the activity, and a new CompositeDisposable of its
     * own.
     */
    ChartPresenter providePresenter(ChartActivityHolder holder, ChartView view) {
        return new ChartPresenter(holder, view, new CompositeDisposable());
    }
}
