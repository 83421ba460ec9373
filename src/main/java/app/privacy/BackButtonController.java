package app.privacy;

import com.lorronia.permissionmanager.R;

public class BackButtonController {
    private PrivacyPolicyView view;
    private g4.a_2 tracker;
    private ActivityHolder holder;

    public BackButtonController(ActivityHolder holder, PrivacyPolicyView view,
                                g4.a_2 tracker){
        this.holder = holder;
        this.view = view;
        this.tracker = tracker;
    }

    /**
     * Each call builds a new chain from the view's back clicks.
     */
    private g4.b_2 createClickObservable(){
        return view.getBackClicks().c(this::onBackClicked);
    }

    /**
     * Only the back button id closes the screen; any other id is ignored.
     */
    private void onBackClicked(Integer viewId){
        switch (viewId){
            case R.id.iBtnBack: holder.getActivity().onBackPressed();
        }
    }

    /**
     * Every call hands another chain to the tracker.
     */
    public void subscribe(){
        tracker.b(createClickObservable());
    }
}
