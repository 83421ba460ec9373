package common.app.base.utils;

import android.content.Context;

import com.lorronia.permissionmanager.R;

/**
 * Screen texts shared by the list screens.
 */
public class UiUtils {

    /**
     * Title of a list of one risk level: 3 high, 2 medium, 1 low, 0 none; any other value (4 lists
     * every level) gives the general title.
     */
    public static String getTitleForRisk(Context context, int riskLevel) {
        switch (riskLevel) {
            case 3:
                return context.getString(R.string.high_r);
            case 2:
                return context.getString(R.string.med_r);
            case 1:
                return context.getString(R.string.low_r);
            case 0:
                return context.getString(R.string.no_r);
            default:
                return context.getString(R.string.risk_apps);
        }
    }
}
