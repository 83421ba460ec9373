/*
 * Keeps the screen's activity and builds its holder, view and presenter from it. Each provide
 * method makes a new object per call, so reuse is left to EvriDexAppsComponent.
 */
package recentuseddi;

import io.reactivex.disposables.CompositeDisposable;

import com.lorronia.permissionmanager.screens.evridex.EvriDexAppsNotificationActivity;

import app.evridex.ActivityHolder;
import app.evridex.RecentAppsLoader;
import app.evridex.RecentAppsView;

/**
 * Supplies the recent apps screen's objects, all built from the activity it holds.
 */
public class EvriDexAppsModule {
    EvriDexAppsNotificationActivity activity;

    public EvriDexAppsModule(EvriDexAppsNotificationActivity activity) {
        this.activity = activity;
    }

    EvriDexAppsNotificationActivity getActivity() {
        return activity;
    }

    ActivityHolder provideHolder(EvriDexAppsNotificationActivity activity) {
        return new ActivityHolder(activity);
    }

    RecentAppsView provideView(EvriDexAppsNotificationActivity activity) {
        return new RecentAppsView(activity);
    }

    RecentAppsLoader providePresenter(ActivityHolder holder, RecentAppsView view) {
        // Each presenter gets a fresh CompositeDisposable, so the subscriptions gathered in it
        // belong to this presenter alone.
        return new RecentAppsLoader(holder, view, new CompositeDisposable());
    }
}
