/*
 * Wraps the chart activity given at construction so the presenter can reach it for database access
 * and back navigation.
 */
package app.chart;

import com.lorronia.permissionmanager.screens.chartpermission.ChartPermissionActivity;

public class ChartActivityHolder {
    ChartPermissionActivity activity;

    public ChartActivityHolder(ChartPermissionActivity activity) {
        this.activity = activity;
    }

    public ChartPermissionActivity getActivity() {
        return activity;
    }
}
