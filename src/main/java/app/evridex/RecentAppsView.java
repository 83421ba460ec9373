/*
 * Inflates the recent-apps layout into the activity's frame and exposes its list, title, back
 * button and progress bar to the loader. The back button forwards to the activity's back handling,
 * and the title is set once from string resources.
 */
package app.evridex;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.screens.evridex.EvriDexAppsNotificationActivity;
import com.lorronia.permissionmanager.utils.view.CustomRecyclerView;

import app.permission2.PermissionHelper;

public class RecentAppsView {

    private EvriDexAppsNotificationActivity activity;
    ImageView backButton;
    AppCompatTextView titleView;
    CustomRecyclerView recyclerView;
    ProgressBar progressBar;
    private View rootView;

    public RecentAppsView(EvriDexAppsNotificationActivity activity) {
        // rootView must be set before the lookups below, and activity before setupViews, which
        // reads it for the title string.
        rootView = PermissionHelper.inflateLayoutInFrame(activity, R.layout.activity_recent_used_app_notification);
        recyclerView = rootView.findViewById(R.id.rvRecentApps);
        backButton = rootView.findViewById(R.id.iBtnBack);
        titleView = rootView.findViewById(R.id.tvTitle);
        progressBar = rootView.findViewById(R.id.pbLoading);
        this.activity = activity;
        setupViews();
    }

    private void setupViews() {
        backButton.setOnClickListener(this::onBackClick);
        titleView.setText(activity.getString(R.string.recent_apps));
    }

    private void onBackClick(View v) {
        activity.onBackPressed();
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * The loader's background task calls this to show the spinner while usage stats load and to
     * hide it afterwards.
     */
    public void setProgressVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }
}
