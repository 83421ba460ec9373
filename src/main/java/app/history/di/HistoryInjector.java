/*
 * Fills a history activity's fields from a built history component.
 */
package app.history.di;

import com.lorronia.permissionmanager.screens.history.HistoryActivity;

public interface HistoryInjector {
    void inject(HistoryActivity activity);
}
