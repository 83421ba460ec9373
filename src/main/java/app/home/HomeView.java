/*
 * Builds the home screen's views and turns taps on seven views into a stream of view ids for a
 * presenter to subscribe to. The constructor inflates the layout and binds the toolbar, the
 * percentage text and the ad-free icon. It then sets up the toolbar, resets the shared
 * group-permissions flag and gives every tappable view the same click handler. updatePercent
 * renders scan counts as a percentage, and hideAdsIcon hides the ad-free icon for premium users.
 */
package app.home;

import io.reactivex.Observable;

import io.reactivex.subjects.PublishSubject;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.screens.home.HomeActivity;


import app.permission2.PermissionHelper;
import app.permission2.PermissionLists;
import app.permission2.PremiumFacade;

public class HomeView {
    /**
     * A PublishSubject drops items emitted before anything subscribes, so taps made before the
     * presenter's start() are lost.
     */
    private final PublishSubject<Integer> clickSubject = PublishSubject.create();
    private HomeActivity activity;
    AppCompatImageView adsFreeIcon;
    AppCompatTextView percentText;
    private AppPref prefs;
    private View rootView;
    Toolbar toolbar;

    public HomeView(HomeActivity activity) {
        this.activity = activity;
        this.rootView = PermissionHelper.inflateLayoutInFrame(activity, R.layout.activity_main);
        this.toolbar = this.rootView.findViewById(R.id.toolbar);
        this.percentText = this.rootView.findViewById(R.id.tvPercent);
        this.adsFreeIcon = this.rootView.findViewById(R.id.nivAdsFree);
        this.prefs = AppPref.getInstance(activity);
        setupToolbar();
        clearGroupFlowFlag();
        this.adsFreeIcon.setOnClickListener(this::emitClick);
        this.rootView.findViewById(R.id.nivRateApp).setOnClickListener(this::emitClick);
        this.rootView.findViewById(R.id.ncSpecialPer).setOnClickListener(this::emitClick);
        this.rootView.findViewById(R.id.ncGroupPer).setOnClickListener(this::emitClick);
        this.rootView.findViewById(R.id.ncPermissionDashboard).setOnClickListener(this::emitClick);
        this.rootView.findViewById(R.id.llPerHistory).setOnClickListener(this::emitClick);
        this.rootView.findViewById(R.id.llAppPermission).setOnClickListener(this::emitClick);
    }

    /**
     * Resets the static flag that HomePresenter sets to true before opening group permissions, so
     * each new home view starts outside the group flow.
     */
    private void clearGroupFlowFlag() {
        PermissionLists.inGroupPermissions = false;
    }

    private void setupToolbar() {
        this.activity.setSupportActionBar(this.toolbar);
        // A null title leaves the toolbar without the activity's title text.
        this.activity.setTitle(null);
    }

    public View getRootView() {
        return this.rootView;
    }

    public void hideAdsIcon() {
        if (PremiumFacade.isPremium()) {
            // Nothing here makes the icon visible again.
            this.adsFreeIcon.setVisibility(View.GONE);
        }
    }

    Observable<Integer> getClickSubject() {
        return this.clickSubject;
    }

    /**
     * Emits the tapped view's id, which HomePresenter matches against layout ids to choose an
     * action.
     */
    void emitClick(View view) {
        this.clickSubject.onNext(view.getId());
    }

    /**
     * Expects counts ordered no, low, medium, high risk, as PermissionScanTask sends them; with a
     * non-zero total, indexes 2 and 3 must exist.
     */
    void updatePercent(int[] scanResult) {
        int percent = 0;
        int total = 0;
        for (int count : scanResult) {
            total += count;
        }
        if (total != 0) {
            // This is the percentage of high plus medium risk over all counts, rounded down. For
            // example, {5, 3, 1, 1} gives (1 + 1) * 100 / 10 = 20. A zero total shows 0%.
            percent = ((scanResult[3] + scanResult[2]) * 100) / total;
        }
        this.percentText.setText(String.valueOf(percent).concat("%"));
    }
}
