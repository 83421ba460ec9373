/*
 * Creates the presenter from a context and a view obtained through two other providers, and
 * delegates construction to the module.
 */
package app.di.grouphome;

import javax.inject.Provider;

import app.grouphome.presenter.GroupHomeContext;
import app.grouphome.presenter.GroupHomePresenter;
import app.grouphome.presenter.GroupHomeView;
import dagger.internal.Preconditions;

public final class GroupHomePresenterProvider implements Provider<GroupHomePresenter> {
    private final Provider<GroupHomeContext> contextProvider;
    private final GroupHomeModule module;
    private final Provider<GroupHomeView> viewProvider;

    /**
     * Stores providers rather than values, so the context and view are not created until get()
     * runs.
     */
    public GroupHomePresenterProvider(GroupHomeModule groupHomeModule, Provider<GroupHomeContext> contextProvider, Provider<GroupHomeView> viewProvider) {
        this.module = groupHomeModule;
        this.contextProvider = contextProvider;
        this.viewProvider = viewProvider;
    }

    public static GroupHomePresenterProvider create(GroupHomeModule groupHomeModule, Provider<GroupHomeContext> contextProvider, Provider<GroupHomeView> viewProvider) {
        return new GroupHomePresenterProvider(groupHomeModule, contextProvider, viewProvider);
    }

    public static GroupHomePresenter providePresenter(GroupHomeModule groupHomeModule, GroupHomeContext groupHomeContext, GroupHomeView groupHomeView) {
        // Throws if the module returns null, so the presenter handed to the activity is never
        // null.
        return Preconditions.checkNotNullFromProvides(groupHomeModule.providePresenter(groupHomeContext, groupHomeView));
    }

    @Override // javax.inject.Provider
    public GroupHomePresenter get() {
        // Gets the context first, then the view, on each call. In the component both providers are
        // cached, so the presenter receives the same view instance that the activity is given.
        return providePresenter(this.module, this.contextProvider.get(), this.viewProvider.get());
    }
}
