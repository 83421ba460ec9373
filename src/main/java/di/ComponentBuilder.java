package di;

import dagger.internal.Preconditions;

/**
 * Builder of the app-level component, in the form of a generated Dagger builder.
 */
public final class ComponentBuilder {
    private AppModule appModule;

    private ComponentBuilder() {
    }

    public static ComponentBuilder builder() {
        return new ComponentBuilder();
    }

    public ComponentBuilder appModule(AppModule appModule) {
        this.appModule = Preconditions.checkNotNull(appModule);
        return this;
    }

    public AppComponent build() {
        Preconditions.checkBuilderRequirement(appModule, AppModule.class);
        return new AppComponent();
    }
}
