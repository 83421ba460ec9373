/*
 * Builds and runs the app-list screen. It inflates the layout, binds views, titles the screen from
 * the launching intent, and wires the sort button and the search field. Each list passed to
 * showApps is sorted by the current sortId and given to the adapter. An empty list hides the sort
 * button and dims search. Clicks on back, clear and search, and the adapter's selections, leave as
 * Observables for whoever subscribes.
 */
package com.lorronia.permissionmanager.screens.applisting.core;

import io.reactivex.Observable;

import io.reactivex.subjects.PublishSubject;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import common.app.base.screen.ScreenView;
import common.app.base.utils.AdUtils;
import common.app.base.utils.UiUtils;

import app.evridex.AppListAdapter;
import app.permission2.DialogHelper;
import app.permission2.PermissionHelper;
import app.permission2.PermissionLists;
import logging.AnalyticsLogger;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.model.AppDetails;
import com.lorronia.permissionmanager.screens.applisting.AppListingActivity;
import com.lorronia.permissionmanager.utils.view.CustomEditText;
import com.lorronia.permissionmanager.utils.view.CustomRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import soup.neumorphism.NeumorphCardView;

public class AppListingScreenView implements ScreenView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rvAppList)
    CustomRecyclerView rvAppList;
    @BindView(R.id.iBtnBack)
    ImageButton iBtnBack;
    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    @BindView(R.id.iBtnClearText)
    ImageButton iBtnClearText;
    @BindView(R.id.ivSearch)
    ImageView ivSearch;
    @BindView(R.id.cvSearch)
    NeumorphCardView cvSearch;
    @BindView(R.id.iBtnSort)
    AppCompatImageView iBtnSort;
    @BindView(R.id.edtSearch)
    CustomEditText edtSearch;
    /**
     * Stays false unless the intent carries RISK_LEVEL; in that case it is read from IS_SEARCH.
     */
    boolean isSearch;
    /**
     * Stays -1 when the intent has no RISK_LEVEL extra. A value of 4 adds a second pass by risk
     * level to both risk sorts.
     */
    int riskLevel = -1;
    /**
     * Must be one of the radio-button ids matched in sortApps. It starts at risk high-to-low and
     * is replaced by the tag of the view picked in the sort dialog.
     */
    private int sortId = R.id.rgBtnRiskH2L;
    /**
     * A PublishSubject does not replay, so a subscriber sees only the clicks made after it
     * subscribes.
     */
    private final PublishSubject<Integer> clickRelay = PublishSubject.create();
    /**
     * Holds the very list last given to showApps or cleared by clearApps, not a copy, and it is
     * sorted in place.
     */
    private List<AppDetails> apps = new ArrayList<>();
    private View rootView;
    private AppListAdapter adapter;
    private AppListingActivity activity;

    /**
     * Order matters here. Binding must precede readIntent, which writes tvTitle. setupListeners
     * creates the adapter, which showApps, clearApps and getAppSelections all dereference.
     */
    public AppListingScreenView(AppListingActivity activity) {
        this.activity = activity;
        rootView = PermissionHelper.inflateLayoutInFrame(activity, R.layout.activity_app_listing);
        ButterKnife.bind(this, rootView);
        readIntent();
        setupToolbar();
        setupAds();
        setupListeners();
        resetFirstLaunch();
    }

    /**
     * Collections.sort is stable, so each later pass keeps the earlier order among ties. With
     * riskLevel 4 and high-to-low, take A (level 3, value 5), B (level 3, value 9) and C (level 2,
     * value 20). The value pass gives C,B,A and the level pass gives B,A,C. An unmatched id skips
     * the switch and leaves only the below-23 pass.
     */
    private void sortApps(int sortId) {
        switch (sortId) {
            case R.id.rgBtnRiskH2L:
                Collections.sort(apps, (first, second) -> Integer.compare(second.getRiskValue(), first.getRiskValue()));
                if (riskLevel == 4)
                    Collections.sort(apps, (first, second) -> Integer.compare(second.getRiskLevel(), first.getRiskLevel()));
                break;
            case R.id.rgBtnRiskL2H:
                Collections.sort(apps, (first, second) -> Integer.compare(first.getRiskValue(), second.getRiskValue()));
                if (riskLevel == 4)
                    Collections.sort(apps, (first, second) -> Integer.compare(first.getRiskLevel(), second.getRiskLevel()));
                break;
            case R.id.rgBtnInstalledDateH2L:
                Collections.sort(apps, (first, second) ->
                        Long.compare(second.getInstalledDate(), first.getInstalledDate()));
                break;
            case R.id.rgBtnInstalledDateL2H:
                Collections.sort(apps, (first, second) ->
                        Long.compare(first.getInstalledDate(), second.getInstalledDate()));
                break;
            case R.id.rgBtnNameA2Z:
                Collections.sort(apps, (first, second) ->
                        first.getName().toLowerCase().compareTo(second.getName().toLowerCase()));
                break;
            case R.id.rgBtnNameZ2A:
                Collections.sort(apps, (first, second) ->
                        second.getName().toLowerCase().compareTo(first.getName().toLowerCase()));
                break;
        }

        // Apps flagged as below 23 are moved to the end of the list
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            Collections.sort(apps, (first, second) -> Boolean.compare(first.isBelow23(), second.isBelow23()));
    }

    private void enableSearch() {
        edtSearch.setEnabled(true);
        ivSearch.setEnabled(true);
        edtSearch.setAlpha(1f);
        ivSearch.setAlpha(1f);
        cvSearch.setAlpha(1f);
    }

    /**
     * With no RISK_LEVEL extra, the title comes from UiUtils for riskLevel -1.
     */
    private void readIntent() {
        if (activity.getIntent().hasExtra("RISK_LEVEL")) {
            riskLevel = activity.getIntent().getIntExtra("RISK_LEVEL", -1);
            isSearch = activity.getIntent().getBooleanExtra("IS_SEARCH", false);
        }
        String title = UiUtils.getTitleForRisk(activity, riskLevel);
        tvTitle.setText(title);
    }

    private void setupListeners() {
        iBtnSort.setOnClickListener(v -> {
            // Clearing empties the field and hides the keyboard before the dialog opens.
            clearSearch();
            showSortDialog();
        });
        setupAdapter();
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, even spaces alone, sets the empty-view title. The clear
                // button only appears once the text has a non-space character, and erasing the
                // text here never hides it again.
                if (!s.toString().isEmpty())
                    rvAppList.setEmptyTitle(activity.getString(R.string.no_apps_found), false);
                // Filtering runs through the adapter's Filter over the adapter's own data, so apps
                // and its sort order are untouched.
                adapter.getFilter().filter(s);
                if (!s.toString().trim().isEmpty())
                    iBtnClearText.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Gaining focus shows the clear button; losing focus leaves it shown.
        edtSearch.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) iBtnClearText.setVisibility(View.VISIBLE);
        });
    }

    private void setupToolbar() {
        activity.setSupportActionBar(toolbar);
    }

    private void setupAds() {
        AdUtils.loadBanner(rlAds, activity);
    }

    private void setupAdapter() {
        // The adapter starts with an empty list until showApps supplies data, and llEmptyViewMain
        // is set as the list's empty view.
        adapter = new AppListAdapter(activity, new ArrayList<>());
        rvAppList.setAdapter(adapter);
        rvAppList.setEmptyView(llEmptyViewMain);
        rvAppList.setEmptyData(true);
    }

    @Override
    public void onComplete() {
    }

    @OnClick({R.id.iBtnBack, R.id.iBtnClearText, R.id.ivSearch})
    void onViewClicked(View view) {
        // Back, clear and search clicks are not handled in this class. Their view ids go to
        // clickRelay, which getClickRelay exposes.
        clickRelay.onNext(view.getId());
    }

    private void showSortDialog() {
        DialogHelper.showSort(activity, sortId, v -> {
            // The clicked view's tag must hold an Integer, or this cast throws. The current apps
            // then go back through showApps so the new order takes effect, and the list scrolls to
            // the top.
            sortId = (int) v.getTag();
            showApps(apps);
            rvAppList.scrollToPosition(0);
        });
    }

    /**
     * setText(null) fires onTextChanged with empty text, which resets the adapter filter so the
     * whole list shows again. The keyboard is hidden only when the input service is available.
     */
    void clearSearch() {
        iBtnClearText.setVisibility(View.GONE);
        edtSearch.clearFocus();
        edtSearch.setText(null);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }

    /**
     * The list is kept without copying and sorted in place, so the caller's list changes order as
     * well, and the adapter receives that same object. One analytics event is logged per app,
     * before sorting.
     */
    void showApps(List<AppDetails> filteredApps) {
        if (filteredApps.isEmpty()) {
            iBtnSort.setVisibility(View.GONE);
            rvAppList.setEmptyTitle(activity.getString(R.string.no_apps_found), false);
            disableSearch();
        } else {
            iBtnSort.setVisibility(View.VISIBLE);
            enableSearch();
        }
        apps = filteredApps;
        for (AppDetails details: filteredApps) {
            AnalyticsLogger.log("nametoSort", details.getName());
        }

        sortApps(sortId);
        adapter.setApps(filteredApps);
    }

    void disableSearch() {
        // The inverse of enableSearch: the field and icon are disabled and the search views are
        // drawn at half opacity.
        edtSearch.setEnabled(false);
        ivSearch.setEnabled(false);
        edtSearch.setAlpha(0.5f);
        ivSearch.setAlpha(0.5f);
        cvSearch.setAlpha(0.5f);
    }

    public ScreenView asScreen() {
        return this;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Focus is requested first so the keyboard has a target. SHOW_IMPLICIT only asks for it, and
     * nothing happens without the input service.
     */
    void focusSearch() {
        edtSearch.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
    }

    Observable<String> getAppSelections() {
        return adapter.getSelections();
    }

    void resetFirstLaunch() {
        // Each construction of this view turns the static PermissionLists.enabled flag off if it
        // is on.
        if (PermissionLists.enabled) PermissionLists.enabled = false;
    }

    Observable<Integer> getClickRelay() {
        return clickRelay;
    }

    void clearApps() {
        // Clears the list in place, which empties the same object last passed to showApps. The
        // adapter then gets that emptied list.
        apps.clear();
        adapter.setApps(apps);
        rvAppList.setEmptyData(true);
    }
}
