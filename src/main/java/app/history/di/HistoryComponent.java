/*
 * Assembles the history screen's object graph: a builder collects a HistoryModule and an
 * AppComponent, then builds an injector whose providers derive the screen, navigator and presenter
 * from the module's activity. Each provider is memoized through DoubleCheck, so one component
 * hands the same activity, screen, navigator and presenter to every lookup. Injecting an activity
 * sets its binder to the screen and its presenter to the presenter.
 */
package app.history.di;

import di.AppComponent;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.lorronia.permissionmanager.screens.history.HistoryActivity;
import history.HistoryNavigator;
import history.HistoryPresenter;
import history.HistoryScreen;

import javax.inject.Provider;

public final class HistoryComponent {
    public static Builder builder() {
        return new Builder();
    }
    
    public static final class Builder {
    	private HistoryModule historyModule;
    	
    	private AppComponent appModule;
    	
    	private Builder() {
    	}
    	
    	public Builder appComponent(AppComponent module) {
    		this.appModule = Preconditions.checkNotNull(module);
    		return this;
    	}
    	
    	public HistoryInjector build() {
    		// Both modules must be set before build; a missing one makes checkBuilderRequirement
    		// throw, so appComponent and historyModule must be called first, in either order.
    		Preconditions.checkBuilderRequirement(historyModule, HistoryModule.class);
    		Preconditions.checkBuilderRequirement(appModule, AppComponent.class);
    		return new HistoryComponentImpl(historyModule, appModule);
    	}
    	
    	public Builder historyModule(HistoryModule module) {
    		this.historyModule = Preconditions.checkNotNull(module);
    		return this;
    	}
    }
    
    private static final class HistoryComponentImpl implements HistoryInjector {
    	private final HistoryComponentImpl component = this;
    	
    	private Provider<HistoryActivity> activityProvider;
    	
    	private Provider<HistoryScreen> screenProvider;
    	
    	private Provider<HistoryNavigator> navigatorProvider;
    	
    	private Provider<HistoryPresenter> presenterProvider;
    	
    	private HistoryComponentImpl(HistoryModule historyModule, AppComponent appModule) {
    		initialize(historyModule, appModule);
    	}
    	
    	private void initialize(HistoryModule historyModule,
    			final AppComponent appModule) {
    		// Providers are created in dependency order: the activity first, then the screen and
    		// navigator that read it, then the presenter that reads both.
    		this.activityProvider = DoubleCheck.provider(ActivityProvider.create(historyModule));
    		this.screenProvider = DoubleCheck.provider(ScreenProvider.create(historyModule, activityProvider));
    		this.navigatorProvider = DoubleCheck.provider(NavigatorProvider.create(historyModule, activityProvider));
    		this.presenterProvider = DoubleCheck.provider(PresenterProvider.create(historyModule, navigatorProvider, screenProvider));
    	}
    	
    	@Override
    	public void inject(HistoryActivity activity) {
    		injectMembers(activity);
    	}
    	
    	@CanIgnoreReturnValue
    	private HistoryActivity injectMembers(HistoryActivity activity)  {
    		// The screen passed as binder comes from the same memoized provider the presenter was
    		// built with, so both see one screen instance.
    		com.lorronia.permissionmanager.screens.history.HistoryInjector.injectBinder(activity, screenProvider.get());
    		com.lorronia.permissionmanager.screens.history.HistoryInjector.injectPresenter(activity, presenterProvider.get());
    		return activity;
    	}
    }
}
