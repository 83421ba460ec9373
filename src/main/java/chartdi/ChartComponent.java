/*
 * Builds the chart screen's holder, view and presenter from a ChartModule and injects the view and
 * presenter into a ChartPermissionActivity. initialize wraps each module method in a DoubleCheck
 * provider, so each object is made once, on first get. The activity provider feeds the holder and
 * the view, and the presenter provider pulls the cached holder and view.
 */
package chartdi;

import com.lorronia.permissionmanager.screens.chartpermission.ChartPermissionActivity;
import com.lorronia.permissionmanager.screens.chartpermission.ChartPermissionInjector;

import app.chart.ChartActivityHolder;
import app.chart.ChartPresenter;
import app.chart.ChartView;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wires the chart screen: one holder, one view and one presenter per component, sharing one
 * activity.
 */
public final class ChartComponent {

    private Provider<ChartPermissionActivity> activityProvider;

    private Provider<ChartActivityHolder> holderProvider;

    private Provider<ChartView> viewProvider;

    private Provider<ChartPresenter> presenterProvider;

    private ChartComponent(ChartModule module) {
        initialize(module);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private ChartModule chartModule;

        private Builder() {
        }

        public Builder chartModule(ChartModule chartModule) {
            this.chartModule = Preconditions.checkNotNull(chartModule);
            return this;
        }

        /**
         * Throws IllegalStateException if chartModule was never called.
         */
        public ChartComponent build() {
            Preconditions.checkBuilderRequirement(chartModule, ChartModule.class);
            return new ChartComponent(chartModule);
        }
    }

    private void initialize(final ChartModule module) {
        this.activityProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.getActivity()));
        this.holderProvider = DoubleCheck.provider(() -> module.provideHolder(activityProvider.get()));
        this.viewProvider = DoubleCheck.provider(() -> module.provideView(activityProvider.get()));
        // Because viewProvider caches, the presenter and the activity share one ChartView.
        this.presenterProvider = DoubleCheck.provider(() -> module.providePresenter(holderProvider.get(), viewProvider.get()));
    }

    public void inject(ChartPermissionActivity activity) {
        // The view goes in through injectBinder; the presenter is fetched second but reuses the
        // view already built.
        ChartPermissionInjector.injectBinder(activity, viewProvider.get());
        ChartPermissionInjector.injectPresenter(activity, presenterProvider.get());
    }
}
