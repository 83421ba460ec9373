/*
 * Routes the system-app view's click stream to the activity. bind subscribes to
 * SystemAppView.getClickEvents, and a click whose id is R.id.iBtnBack calls the held activity's
 * onBackPressed. The subscription lives in the passed CompositeDisposable, and the other lifecycle
 * methods do nothing.
 */
package app.sysapp.ui;

import io.reactivex.disposables.Disposable;

import io.reactivex.disposables.CompositeDisposable;

import com.lorronia.permissionmanager.R;

public class SysAppPresenter {
    private final SystemAppView view;
    private final ActivityHolder holder;
    private final CompositeDisposable disposables;

    public SysAppPresenter(ActivityHolder holder,
                    SystemAppView view,
                    CompositeDisposable disposables) {
        this.holder = holder;
        this.view = view;
        this.disposables = disposables;


    }

    public void onStart() {
    }

    /**
     * Hands the Disposable built from the view's click stream to disposables.add.
     */
    public void bind() {
        // This must run before the first click, since the view's PublishSubject does not replay
        // earlier ids.
        disposables.add(createBackObservable());
    }

    public void onResume() {
    }

    public void onStop() {
    }

    /**
     * Ends the back-click subscription made in bind.
     */
    public void onDestroy() {
        disposables.dispose();
    }

    private void onBackClicked(Integer backClick) throws Exception {
        if (backClick != R.id.iBtnBack) {
            return;
        }
        holder.getActivity().onBackPressed();
    }

    private Disposable createBackObservable() {
        return view.getClickEvents().subscribe(this::onBackClicked);
    }

}
