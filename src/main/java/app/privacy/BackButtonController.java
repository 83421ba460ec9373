/*
 * Reacts to back-button clicks from a PrivacyPolicyView by calling onBackPressed on the held
 * activity. Nothing happens until subscribe is called, and the subscription goes into the shared
 * CompositeDisposable, so disposing that tracker stops it.
 */
package app.privacy;

import io.reactivex.disposables.Disposable;

import io.reactivex.disposables.CompositeDisposable;

import com.lorronia.permissionmanager.R;

public class BackButtonController {
    private PrivacyPolicyView view;
    private CompositeDisposable tracker;
    private ActivityHolder holder;

    public BackButtonController(ActivityHolder holder, PrivacyPolicyView view,
                                CompositeDisposable tracker){
        this.holder = holder;
        this.view = view;
        this.tracker = tracker;
    }

    private Disposable createClickObservable(){
        return view.getBackClicks().subscribe(this::onBackClicked);
    }

    private void onBackClicked(Integer viewId){
        switch (viewId){
            // Only the back button's id acts; any other emitted id is ignored.
            case R.id.iBtnBack: holder.getActivity().onBackPressed();
        }
    }

    public void subscribe(){
        // Each call adds another subscription, so calling twice runs onBackPressed twice per
        // click.
        tracker.add(createClickObservable());
    }
}
