/*
 * Forwards history navigation to one HistoryActivity: openDetails hands an id and its details to
 * the activity's revert screen, and finishScreen runs the activity's default back press.
 */
package history;

import com.lorronia.permissionmanager.datalayers.model.HistoryDetails;
import com.lorronia.permissionmanager.screens.history.HistoryActivity;

public class HistoryNavigator {

    private HistoryActivity activity;

    public HistoryNavigator(HistoryActivity activity){
        this.activity =activity;
    }

    public HistoryActivity getActivity() {
        return activity;
    }

    void openDetails(String  id, HistoryDetails details){
        activity.openRevertScreen(id,details);
    }

    public void finishScreen(){
        activity.defaultBackPress();
    }

}
