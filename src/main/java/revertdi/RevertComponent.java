/*
 * Builds the revert screen's host, view and presenter from one RevertModule, caches each, and
 * injects the view and presenter into RevertActivity. A caller must set a module on the Builder
 * before build. The constructor only wraps module methods in lazy providers, so the activity, host
 * and view are first made when inject reads them. The presenter gets the same host and view
 * instances that inject hands over.
 */
package revertdi;

import com.lorronia.permissionmanager.screens.revert.RevertActivity;
import com.lorronia.permissionmanager.screens.revert.RevertActivityInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import app.revert.RevertHost;
import app.revert.RevertPresenter;
import app.revert.RevertView;

import javax.inject.Provider;

/**
 * Wires the revert screen: one host, one view and one presenter, all sharing one activity.
 */
public final class RevertComponent {
    private Provider<RevertActivity> activityProvider;
    private Provider<RevertHost> hostProvider;
    private Provider<RevertView> viewProvider;
    private Provider<RevertPresenter> presenterProvider;

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private RevertModule module;

        private Builder() {
        }

        public Builder module(RevertModule module) {
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        public RevertComponent build() {
            // build throws IllegalStateException if module was not set, and module itself rejects
            // null with a NullPointerException.
            Preconditions.checkBuilderRequirement(module, RevertModule.class);
            return new RevertComponent(module);
        }
    }

    private RevertComponent(RevertModule module) {
        // Order matters: each provider uses ones assigned above it.
        activityProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.getActivity()));
        hostProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.provideHost(activityProvider.get())));
        viewProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.provideView(activityProvider.get())));
        presenterProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.providePresenter(hostProvider.get(), viewProvider.get())));
    }

    public void inject(RevertActivity activity) {
        // Reading the view first creates and caches it, and the presenter's get then receives that
        // same view.
        RevertActivityInjector.injectViewBinder(activity, viewProvider.get());
        RevertActivityInjector.injectPresenter(activity, presenterProvider.get());
    }
}
