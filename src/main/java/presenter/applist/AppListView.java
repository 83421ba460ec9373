/*
 * Owns the app list widgets and the list currently shown. showApps turns search on or off, sorts
 * the received list by the current sortId and hands it to the adapter. setSortOption reruns that
 * path on the held list. Typing filters through the adapter's filter, and taps on the clear and
 * search icons reach the presenter as view ids through getActions.
 */
package presenter.applist;

import io.reactivex.subjects.PublishSubject;

import io.reactivex.Observable;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.model.AppDetails;
import com.lorronia.permissionmanager.screens.sysApp.SystemAppActivity;
import com.lorronia.permissionmanager.utils.view.CustomRecyclerView;

import app.evridex.AppListAdapter;

import app.permission2.PermissionHelper;


import ui.sysapp.SystemAppFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the app list screen: search bar, list and sort order. Click ids go to clickSubject
 * for the presenter.
 */
public class AppListView {
    private Activity activity;
    private SystemAppFragment fragment;
    /**
     * Replaced by each showApps call with the list it receives; reloadApps clears whichever list
     * is held at the time.
     */
    private List<AppDetails> apps = new ArrayList<>();
    private View rootView;

    private AppListAdapter adapter;

    /**
     * Stays -1 unless the arguments carry RISK_LEVEL; 4 selects every risk level, as in
     * AppLoadTask.
     */
    int riskLevelFilter = -1;
    boolean isSystemApp;

    ImageView searchIcon;
    AppCompatEditText searchInput;
    ImageButton clearButton;
    LinearLayout searchLayout;
    LinearLayout emptyView;
    /**
     * Read by the presenter: when true and a non-empty list arrives, the keyboard is shown.
     */
    boolean sortRequested;
    CustomRecyclerView recyclerView;

    /**
     * A PublishSubject keeps no history, so a click emitted while nothing is subscribed is lost.
     */
    private final PublishSubject<Integer> clickSubject = PublishSubject.create();

    /**
     * The default order is risk value, high to low.
     */
    private int sortId = R.id.rgBtnRiskH2L;

    /**
     * This class holds views of app list view
     *
     * @param activity activity in which this view is created
     * @param args     data that is passes to this class
     */
    public AppListView(SystemAppActivity activity, Bundle args, SystemAppFragment fragment) {
        // The findViewById calls must come before readArguments and setupListeners, because
        // setupAdapter uses recyclerView and the text watcher uses searchInput, clearButton and
        // adapter.
        this.activity = activity;
        this.fragment = fragment;
        rootView = PermissionHelper.inflateLayoutInFrame(activity, R.layout.fragment_app_list);

        searchIcon = rootView.findViewById(R.id.ivSearch);
        searchInput = rootView.findViewById(R.id.edtSearch);
        clearButton = rootView.findViewById(R.id.iBtnClearText);
        searchLayout = rootView.findViewById(R.id.llSearch);
        emptyView = rootView.findViewById(R.id.llEmptyViewMain);
        recyclerView = rootView.findViewById(R.id.rvAppList);

        readArguments(args);
        setupListeners();
        clearButton.setOnClickListener(this::onClick);
        searchIcon.setOnClickListener(this::onClick);
    }

    private void enableSearch() {
        searchInput.setEnabled(true);
        searchIcon.setEnabled(true);
        searchInput.setAlpha(1.0f);
        searchIcon.setAlpha(1.0f);
        searchLayout.setAlpha(1.0f);
    }

    private void readArguments(Bundle args) {
        if (args != null) {
            riskLevelFilter = args.getInt("RISK_LEVEL", -1);
            isSystemApp = args.getBoolean("IS_SYSTEM_APP", false);
        }
    }

    private void setupListeners() {
        setupAdapter();
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as non-empty here and sets the title, but it does
                // not show the clear button below.
                if(!s.toString().isEmpty())
                    recyclerView.setEmptyTitle(activity.getString(R.string.no_apps_found), false);
                adapter.getFilter().filter(s);
                if(!s.toString().trim().isEmpty())
                    clearButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchInput.setOnFocusChangeListener(this::onFocusChanged);
    }

    private void onFocusChanged(View view, boolean hasFocus) {
        if(hasFocus)
            clearButton.setVisibility(View.VISIBLE);
    }

    private void setupAdapter() {
        adapter = new AppListAdapter(activity, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setEmptyData(true);
    }

    /**
     * Collections.sort is stable, so each later sort keeps the earlier order among equal keys.
     * Example with filter 4 and high-to-low order: A(level 2, value 30), B(level 3, value 10) and
     * C(level 2, value 50) become C, A, B after the value sort, then B, C, A after the level sort.
     * The final isBelow23 sort puts false before true and keeps the chosen order inside each
     * group.
     */
    private void sortApps(int id) {
        switch (id) {
            case R.id.rgBtnRiskH2L:
                Collections.sort(apps, (app1, app2) -> Integer.compare(app2.getRiskValue(), app1.getRiskValue()));
                // filter 4 lists apps of every risk level
                if(riskLevelFilter == 4) {
                    Collections.sort(apps, (app1, app2) -> Integer.compare(app2.getRiskLevel(), app1.getRiskLevel()));
                }
                break;

            case R.id.rgBtnRiskL2H:
                Collections.sort(apps, (app1, app2) -> Integer.compare(app1.getRiskValue(), app2.getRiskValue()));
                if(riskLevelFilter == 4) {
                    Collections.sort(apps, (app1, app2) -> Integer.compare(app1.getRiskLevel(), app2.getRiskLevel()));
                }
                break;

            case R.id.rgBtnNameA2Z:
                Collections.sort(apps, (app1, app2) -> app1.getName().toLowerCase().compareTo(app2.getName().toLowerCase()));
                break;

            case R.id.rgBtnNameZ2A:
                Collections.sort(apps, (app1, app2) -> app2.getName().toLowerCase().compareTo(app1.getName().toLowerCase()));
                break;

            case R.id.rgBtnInstalledDateH2L:
                Collections.sort(apps, (app1, app2) -> Long.compare(app2.getInstalledDate(), app1.getInstalledDate()));
                break;

            case R.id.rgBtnInstalledDateL2H:
                Collections.sort(apps, (app1, app2) -> Long.compare(app1.getInstalledDate(), app2.getInstalledDate()));
                break;
        }

        Collections.sort(apps, (app1, app2) -> Boolean.compare(app1.isBelow23(), app2.isBelow23()));
    }

    /**
     * Clears the held list in place and gives it to the adapter, so old rows disappear while a new
     * load runs.
     */
    void reloadApps () {
        apps.clear();
        adapter.setApps(apps);
        recyclerView.setEmptyData(true);
    }

    /**
     * With an empty list and dataLoaded still false, the search state is left as it is. Once a
     * load has finished, an empty list sets the no_apps_found title and disables search.
     */
    void showApps(List<AppDetails> apps) {

        if (apps.isEmpty()) {
            if (fragment.dataLoaded) {
                recyclerView.setEmptyTitle(activity.getString(R.string.no_apps_found), false);
                disableSearch();
            }
        } else {
            enableSearch();
        }
        // The received list becomes the held one and is sorted in place, so the caller's list is
        // reordered too.
        this.apps = apps;
        sortApps(sortId);
        adapter.setApps(this.apps);
    }

    void clearSearch() {
        clearButton.setVisibility(View.GONE);
        searchInput.clearFocus();
        // setText(null) fires the text watcher with empty text, which resets the adapter filter.
        searchInput.setText(null);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }
    void disableSearch() {
        searchInput.setEnabled(false);
        searchIcon.setEnabled(false);
        searchInput.setAlpha(0.5f);
        searchIcon.setAlpha(0.5f);
        searchLayout.setAlpha(0.5f);
    }

    public View getView() {
        return rootView;
    }

    void showKeyboard() {
        searchInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Package names of the apps tapped in the list.
     */
    Observable<String> getAppSelections() {
        return adapter.getSelections();
    }

    Observable<Integer> getActions() {
        return clickSubject;
    }

    void onClick(View view) {
        // The presenter acts on iBtnClearText and ivSearch ids; any other id is ignored there.
        clickSubject.onNext(view.getId());
    }

    public void setSortOption(int sortId) {
        // Re-sorts the held list through showApps and scrolls to the top so the first item in the
        // new order is visible.
        this.sortId = sortId;
        showApps(apps);
        recyclerView.scrollToPosition(0);
    }

}
