/*
 * Builds the system-app screen: it inflates the layout, finds its views, and shows four risk-level
 * pages in a ViewPager linked to a TabLayout with custom tab views. Page and tab listeners keep
 * currentPosition, the tab styling and four indicator views in step with the shown page. They also
 * push the shared sort choice, selectedRiskId, to each page as it is selected. The sort button
 * opens a dialog that changes that choice for the current page. Back clicks are only emitted as
 * view ids through getClickEvents.
 */
package app.sysapp.ui;

import io.reactivex.Observable;

import io.reactivex.subjects.PublishSubject;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.screens.sysApp.SystemAppActivity;

import app.pager.FragmentTabAdapter;
import app.permission2.DialogHelper;
import app.permission2.PermissionHelper;
import app.permission2.PermissionLists;
import ui.sysapp.SystemAppFragment;

import java.util.ArrayList;
import java.util.Objects;

public class SystemAppView {

    /**
     * Page last reported by onPageSelected; the sort button acts on this page.
     */
    private int currentPosition;
    /**
     * A PublishSubject does not replay, so a click made before anyone subscribes is lost.
     */
    private final PublishSubject<Integer> clickSubject =
            PublishSubject.create();
    private final SystemAppActivity activity;
    private View rootView;
    ImageButton backButton;
    Toolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;
    AppCompatImageView sortButton;
    View indicatorLeft;
    View indicatorCenterLeft;
    View indicatorCenterRight;
    View indicatorRight;
    AppCompatTextView titleText;
    ImageButton infoButton;
    /**
     * Page fragments in page order, filled by createRiskFragment.
     */
    private ArrayList<Fragment> fragments;

    private FragmentTabAdapter pagerAdapter;
    /**
     * Shared by all pages: a choice made on one page is applied to each page selected afterwards.
     */
    private int selectedRiskId = R.id.rgBtnRiskH2L;
    private boolean isSystemApp = false;
    /**
     * Starting page index from the intent; the default of 0 opens the high-risk page.
     */
    private int riskType = 0;

    public SystemAppView(SystemAppActivity activity) {

        this.activity = activity;
        // Each lookup below searches this view, so an id missing from activity_system_app leaves
        // its field null.
        rootView = PermissionHelper.inflateLayoutInFrame(activity, R.layout.activity_system_app);

        this.backButton = rootView.findViewById(R.id.iBtnBack);
        this.titleText = rootView.findViewById(R.id.tvTitle);
        this.infoButton = rootView.findViewById(R.id.iBtnInfo);
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.tabLayout = rootView.findViewById(R.id.tabSysApp);
        this.viewPager = rootView.findViewById(R.id.vpSysApp);
        this.sortButton = rootView.findViewById(R.id.iBtnSort);
        this.indicatorLeft = rootView.findViewById(R.id.v1);
        this.indicatorCenterLeft = rootView.findViewById(R.id.v2);
        this.indicatorCenterRight = rootView.findViewById(R.id.v3);
        this.indicatorRight = rootView.findViewById(R.id.v4);


        // readIntentExtras writes titleText and sets isSystemApp, which createRiskFragment copies
        // into each page, so it must follow the lookups and come before setupTabs.
        setupToolbar();
        readIntentExtras();
        setupTabs();

        sortButton.setVisibility(View.VISIBLE);
        sortButton.setOnClickListener((this::onSortClicked));

        backButton.setOnClickListener(this::onBackClicked);

    }

    /**
     * Missing extras fall back to false and page 0, and the title is the risk_apps string whatever
     * the extras say.
     */
    private void readIntentExtras() {
        isSystemApp = activity.getIntent().getBooleanExtra("IS_SYSTEM_APP", false);
        riskType = activity.getIntent().getIntExtra("RISK_TYPE", 0);
        titleText.setText(activity.getString(R.string.risk_apps));
    }

    /**
     * Also appends the fragment to fragments, whose size sets the offscreen limit in setupPager.
     */
    private Fragment createRiskFragment(int riskLevel) {
        Fragment fragment = new SystemAppFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("RISK_LEVEL", riskLevel);
        bundle.putBoolean("IS_SYSTEM_APP", isSystemApp);
        fragment.setArguments(bundle);
        fragments.add(fragment);
        return fragment;
    }

    /**
     * setupWithViewPager creates the four tabs that setupCustomTabs fetches, and setCurrentItem
     * runs last so both listeners exist when the starting page is chosen.
     */
    private void setupTabs() {
        fragments = new ArrayList<>();
        setupPager();
        addPageListener(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        setupCustomTabs();
        resetFlag();
        viewPager.setCurrentItem(riskType);
    }

    private void setupToolbar() {
        activity.setSupportActionBar(toolbar);
        activity.setTitle(null);
    }

    private void onSortClicked(View view) {
        // Passing true opens the sort dialog instead of applying the stored choice.
        refreshFragment(currentPosition, true);
    }

    private void onRiskTagClicked(SystemAppFragment fragment, View item) {
        // The dialog item's tag must hold an Integer option id, or the cast fails. The choice is
        // stored for later pages and applied to the fragment the dialog was opened for.
        selectedRiskId = (Integer) item.getTag();
        fragment.setSortOption(selectedRiskId);
    }

    private void setupPager() {
        pagerAdapter = new FragmentTabAdapter(activity.getSupportFragmentManager());
        // Pages go in falling risk order, so page i has RISK_LEVEL 3 - i; for example, RISK_TYPE 1
        // opens RISK_LEVEL 2. Titles stay empty because each tab gets a custom view.
        pagerAdapter.addPage(createRiskFragment(3), "");
        pagerAdapter.addPage(createRiskFragment(2), "");
        pagerAdapter.addPage(createRiskFragment(1), "");
        pagerAdapter.addPage(createRiskFragment(0), "");

        // With four pages, a limit of 4 keeps every page created while the user swipes.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(pagerAdapter);
    }

    private void setupCustomTabs() {
        // High Risk Level
        View highRiskView = LayoutInflater.from(activity).inflate(R.layout.item_custom_tab, null);
        AppCompatTextView highRiskText = highRiskView.findViewById(R.id.tvRiskType);

        highRiskText.setText(activity.getString(R.string.high_r));
        Objects.requireNonNull(tabLayout.getTabAt(0)).setCustomView(highRiskView);
        // Tab 0 is styled as selected by hand because the tab listener is only added at the end.
        // The other tabs start in the alpha 0.7, 15sp style that onTabUnselected restores.
        highRiskText.setAlpha(1.0f);
        highRiskText.setBackgroundResource(PermissionHelper.getThemeResourceId(R.attr.leftTab, activity));
        highRiskText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        // Medium Risk Level
        View medRiskView = LayoutInflater.from(activity).inflate(R.layout.item_custom_tab, null);
        AppCompatTextView medRiskText = medRiskView.findViewById(R.id.tvRiskType);

        medRiskText.setText(activity.getString(R.string.med_r));
        medRiskText.setAlpha(0.7f);
        medRiskText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        Objects.requireNonNull(tabLayout.getTabAt(1)).setCustomView(medRiskView);

        // Low Risk Level
        View lowRiskView = LayoutInflater.from(activity).inflate(R.layout.item_custom_tab, null);
        AppCompatTextView lowRiskText = lowRiskView.findViewById(R.id.tvRiskType);

        lowRiskText.setText(activity.getString(R.string.low_r));
        lowRiskText.setAlpha(0.7f);
        lowRiskText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        Objects.requireNonNull(tabLayout.getTabAt(2)).setCustomView(lowRiskView);

        // None Risk Level
        View noneRiskView = LayoutInflater.from(activity).inflate(R.layout.item_custom_tab, null);
        AppCompatTextView noneRiskText = noneRiskView.findViewById(R.id.tvRiskType);

        noneRiskText.setText(activity.getString(R.string.no_r));
        noneRiskText.setAlpha(0.7f);
        noneRiskText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        Objects.requireNonNull(tabLayout.getTabAt(3)).setCustomView(noneRiskView);

        addTabListener();
    }

    private void addPageListener(ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Also applies the shared selectedRiskId to the page just shown.
                currentPosition = position;
                refreshFragment(currentPosition, false);

                if (tabLayout != null && tabLayout.getTabAt(position) != null) {
                    Objects.requireNonNull(tabLayout.getTabAt(position)).select();
                }

                // Every page is a SystemAppFragment, so the cast holds, and its search is cleared
                // each time it becomes current.
                SystemAppFragment fragment = (SystemAppFragment) pagerAdapter.getItem(position);
                fragment.clearSearch();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Loops over all pages but acts only at position, so a position outside 0..getCount()-1 does
     * nothing. For position 2 with showOptions false, the RISK_LEVEL 1 page gets
     * setSortOption(selectedRiskId).
     */
    private void refreshFragment(int position, boolean showOptions) {
        for (int index = 0; index < pagerAdapter.getCount(); index++) {
            SystemAppFragment fragment = (SystemAppFragment) pagerAdapter.getItem(index);
            if (index == position) {
                if (showOptions) {
                    showSortDialog(fragment);
                } else {
                    fragment.setSortOption(selectedRiskId);
                }
            }
        }
    }

    private void showSortDialog(SystemAppFragment fragment) {
        // The callback is bound to this fragment, so a pick applies to the page that was current
        // when the dialog opened.
        DialogHelper.showSort(activity, selectedRiskId, view -> onRiskTagClicked(fragment, view));
    }

    private void addTabListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null) {
                    AppCompatTextView textView = view.findViewById(R.id.tvRiskType);
                    textView.setAlpha(1f);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    // All indicators are hidden first so only the one for the selected position
                    // shows; a position above 3 leaves them all hidden.
                    indicatorLeft.setVisibility(View.INVISIBLE);
                    indicatorCenterLeft.setVisibility(View.INVISIBLE);
                    indicatorCenterRight.setVisibility(View.INVISIBLE);
                    indicatorRight.setVisibility(View.INVISIBLE);
                    // Edge positions 0 and 3 use the leftTab and rightTab backgrounds, and the
                    // middle two use centerTab.
                    switch (tabLayout.getSelectedTabPosition()) {
                        case 0:
                            textView.setBackgroundResource(PermissionHelper.getThemeResourceId(R.attr.leftTab, activity));
                            indicatorLeft.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            textView.setBackgroundResource(PermissionHelper.getThemeResourceId(R.attr.centerTab, activity));
                            indicatorCenterLeft.setVisibility(View.VISIBLE);
                            break;

                        case 2:
                            textView.setBackgroundResource(PermissionHelper.getThemeResourceId(R.attr.centerTab, activity));
                            indicatorCenterRight.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            textView.setBackgroundResource(PermissionHelper.getThemeResourceId(R.attr.rightTab, activity));
                            indicatorRight.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null) {
                    AppCompatTextView textView = view.findViewById(R.id.tvRiskType);
                    // Restores the unselected style and drops the themed background set by
                    // onTabSelected.
                    textView.setAlpha(0.7f);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    textView.setBackgroundColor(Color.TRANSPARENT);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    public View getRootView() {
        return rootView;
    }

    void resetFlag() {
        // Clears the shared PermissionLists.enabled flag each time the tabs are built.
        if (PermissionLists.enabled) {
            PermissionLists.enabled = Boolean.FALSE;
        }
    }

    Observable<Integer> getClickEvents() {
        return clickSubject;
    }

    void onBackClicked(View view) {
        // SysAppPresenter compares this id to R.id.iBtnBack before calling onBackPressed.
        clickSubject.onNext(view.getId());
    }
}
