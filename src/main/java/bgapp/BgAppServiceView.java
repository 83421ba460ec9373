/*
 * Inflates the dashboard layout, sets the toolbar as the action bar, fills a three-tab pager and
 * republishes the back and chart clicks as view ids. The constructor does all setup, so the
 * fragments, pager and listeners exist as soon as the component builds the view. Clicks go through
 * one PublishSubject that the presenter reads through getClickEvents, and hideBanner reaches into
 * the location tab's fragment.
 */
package bgapp;

import io.reactivex.Observable;

import io.reactivex.subjects.PublishSubject;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.screens.bgapp.BgAppServiceActivity;

import app.pager.FragmentTabAdapter;
import app.permission2.PermissionHelper;
import ui.bgapp.BgAppFragment;

/**
 * The permission dashboard: one BgAppFragment tab each for camera, microphone and location
 * sessions, a back button and a button to the usage chart of all apps.
 */
public class BgAppServiceView {

    /**
     * A PublishSubject delivers only to current subscribers, so clicks made before the presenter
     * subscribes are lost.
     */
    private final PublishSubject<Integer> clickSubject = PublishSubject.create();
    private final BgAppServiceActivity activity;
    private View rootView;
    Toolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Kept so hideBanner can reach the location tab; setupTabs assigns it from the constructor, so
     * it is set once construction ends.
     */
    private BgAppFragment locationFragment;

    public BgAppServiceView(BgAppServiceActivity activity) {
        this.activity = activity;
        rootView = PermissionHelper.inflateLayoutInFrame(activity, R.layout.activity_bg_app_service);

        toolbar = rootView.findViewById(R.id.toolbar);
        tabLayout = rootView.findViewById(R.id.tabBgApp);
        viewPager = rootView.findViewById(R.id.vpBgApp);
        AppCompatTextView titleText = rootView.findViewById(R.id.tvTitle);

        activity.setSupportActionBar(toolbar);
        // Clearing the activity title keeps the action bar from showing it; the visible title
        // comes from the tvTitle text view.
        activity.setTitle(null);
        titleText.setText(activity.getString(R.string.permission_dashboard));
        setupTabs();

        rootView.findViewById(R.id.iBtnBack).setOnClickListener(this::onClick);
        rootView.findViewById(R.id.btnChart).setOnClickListener(this::onClick);
    }

    private void setupTabs() {
        FragmentTabAdapter pagerAdapter = new FragmentTabAdapter(activity.getSupportFragmentManager());
        pagerAdapter.addPage(BgAppFragment.newInstance(activity.getString(R.string.camera)), activity.getString(R.string.camera));
        pagerAdapter.addPage(BgAppFragment.newInstance(activity.getString(R.string.mic)), activity.getString(R.string.mic));
        locationFragment = BgAppFragment.newInstance(activity.getString(R.string.loc));
        pagerAdapter.addPage(locationFragment, activity.getString(R.string.loc));

        // All three pages stay alive, so the location banner can be hidden from any tab.
        viewPager.setOffscreenPageLimit(3);
        // With three pages no two are more than two positions apart, so the limit of 3 above
        // covers every page; the adapter is filled before it is set, and the tabs are linked last
        // because setupWithViewPager builds them from the adapter it finds.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    public View getRootView() {
        return rootView;
    }

    public void hideBanner() {
        locationFragment.hideBanner();
    }

    void onClick(View view) {
        clickSubject.onNext(view.getId());
    }

    Observable<Integer> getClickEvents() {
        return clickSubject;
    }
}
