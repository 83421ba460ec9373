package app.sysapp.ui;

import com.lorronia.permissionmanager.R;

public class SysAppPresenter {
    private final SystemAppView view;
    private final ActivityHolder holder;
    private final g4.a_2 navigator;

    public SysAppPresenter(ActivityHolder holder,
                    SystemAppView view,
                    g4.a_2 navigator) {
        this.holder = holder;
        this.view = view;
        this.navigator = navigator;


    }

    public void onStart() {
    }

    /**
     * Hands the g4.b_2 built from the view's click stream to navigator.b.
     */
    public void bind() {
        g4.b_2 bindBack = createBackObservable();
        navigator.b(bindBack);
    }

    public void onResume() {
    }

    public void onStop() {
    }

    /**
     * backClick is unboxed for the comparison, so a null value throws NullPointerException.
     */
    private void onBackClicked(Integer backClick) throws Exception {
        // Only the back button's id triggers navigation; any other emitted id is ignored.
        if (backClick != R.id.iBtnBack) {
            return;
        }
        holder.getActivity().onBackPressed();
    }

    private g4.b_2 createBackObservable() {
        return view.getRiskLevelSubject().c(this::onBackClicked);
    }

}
