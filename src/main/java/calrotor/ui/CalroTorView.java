/*
 * Builds the kept-apps screen from the activity. The constructor inflates the layout, finds its
 * widgets, installs the toolbar, sets up an empty adapter and resets a shared flag. It exposes
 * click streams to the presenter: back clicks come through its own BehaviorSubject, and package
 * and remove clicks come from the adapter. It also keeps calroTor, the list shown by the adapter,
 * which showCalroTor replaces and removeAt edits.
 */
package calrotor.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.model.AppDetails;
import com.lorronia.permissionmanager.screens.keep.CalroTorActivity;
import com.lorronia.permissionmanager.utils.view.CustomRecyclerView;

import adapters.KeepAppsAdapter;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import app.permission2.PermissionLists;
import app.permission2.PermissionHelper;

import io.reactivex.subjects.BehaviorSubject;

public class CalroTorView{

    ImageButton backButton;

    AppCompatTextView titleView;

    LinearLayout emptyView;

    CustomRecyclerView recyclerView;

    Toolbar toolbar;

    private KeepAppsAdapter adapter;
    private CalroTorActivity activity;

    private View rootView;
    private final BehaviorSubject<Integer> backClicks = BehaviorSubject.create();
    List<AppDetails> calroTor = new ArrayList<>();


    public CalroTorView(CalroTorActivity activity){
        this.activity = activity;
        rootView = PermissionHelper.inflateLayoutInFrame(activity, R.layout.activity_keep_apps);
        toolbar = rootView.findViewById(R.id.toolbar);
        backButton = rootView.findViewById(R.id.iBtnBack);
        titleView = rootView.findViewById(R.id.tvTitle);
        emptyView = rootView.findViewById(R.id.llEmptyViewMain);
        recyclerView = rootView.findViewById(R.id.rvAppList);
        setupToolbar();
        // init must follow the findViewById calls because setupAdapter uses recyclerView and
        // emptyView. It also ensures the adapter exists before the presenter asks for its click
        // streams.
        init();

        backButton.setOnClickListener(this::onBackClick);

    }

    private void init(){
        setupAdapter();
        resetFlag();
    }

    private void setupToolbar() {
        activity.setSupportActionBar(toolbar);
        titleView.setText(R.string.keep_apps);
        titleView.setPadding(0, 0, 0, 0);
    }

    /**
     * Starts the adapter with an empty list; rows arrive later through showCalroTor.
     */
    private void setupAdapter(){
        adapter = new KeepAppsAdapter(activity, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setEmptyData(true);
    }

    public View getRootView() {
        return rootView;
    }

    Observable<String> getPackageClicks() {
        return adapter.getPackageClicks();
    }

    Observable<Integer> getRemoveClicks() {
        return adapter.getRemoveClicks();
    }

    /**
     * Sets the shared PermissionLists.enabled flag to false each time a view is built, and leaves
     * it alone if it is already false.
     */
    void resetFlag() {
        if(PermissionLists.enabled) {
            PermissionLists.enabled = Boolean.FALSE;
        }
    }

    Observable<Integer> getBackClicks() {
        return backClicks;
    }

    void onBackClick(View view) {
        // Only the back button is wired to this method; the id check keeps any other view out of
        // backClicks, and the value emitted is the button's id.
        if(view.getId() != R.id.iBtnBack) {
            return;
        }
        backClicks.onNext(R.id.iBtnBack);
    }

    /**
     * The index must lie within calroTor, or remove throws; the presenter's caller catches it.
     */
    void removeAt(int index) {
        calroTor.remove(index);
        // The adapter is handed the same list object, now one row shorter, so it stays in step
        // with the presenter's index-based removal.
        adapter.setApps(calroTor);
    }

    void showCalroTor(List<AppDetails> data) {
        recyclerView.setEmptyTitle(activity.getString(R.string.no_apps_added_in_keep),false);
        // Keeps the caller's list object without copying it, so removeAt later edits that same
        // list.
        calroTor = data;
        adapter.setApps(calroTor);
    }

}
