/*
 * Inflates the revert layout into the activity's frame, looks up its child views and forwards
 * clicks on the back and revert buttons as view ids through one PublishSubject that the presenter
 * observes. bind fills the header with the app's label, icon and formatted date from a history
 * entry and attaches a PermissionStatusAdapter for the permission list.
 */
package app.revert;

import io.reactivex.subjects.PublishSubject;

import io.reactivex.Observable;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.model.HistoryDetails;
import com.lorronia.permissionmanager.datalayers.model.PermissionModel;
import com.lorronia.permissionmanager.screens.revert.RevertActivity;
import com.lorronia.permissionmanager.utils.view.CustomRecyclerView;

import app.permission2.DateTimeUtils;
import app.permission2.PermissionHelper;
import app.revert.adapter.PermissionStatusAdapter;


import java.util.ArrayList;

public class RevertView {

    /**
     * A PublishSubject delivers only to current subscribers, so clicks made before the presenter
     * subscribes are dropped.
     */
    private final PublishSubject<Integer> clickSubject = PublishSubject.create();
    private RevertActivity activity;
    private View rootView;


    CustomRecyclerView permissionList;

    ImageView appIcon;

    RelativeLayout topRelative;

    AppCompatTextView appName;

    AppCompatTextView dateText;

    LinearLayout topLayout;

    AppCompatTextView revertButton;


    public RevertView(RevertActivity activity) {
        this.activity = activity;
        rootView = PermissionHelper.inflateLayoutInFrame(activity, R.layout.activity_revert);
        appIcon = rootView.findViewById(R.id.ivAppIcon);
        appName = rootView.findViewById(R.id.tvAppName);
        topLayout = rootView.findViewById(R.id.llTop);
        topRelative = rootView.findViewById(R.id.rlTop);
        dateText = rootView.findViewById(R.id.tvDate);
        revertButton = rootView.findViewById(R.id.btnRevert);
        permissionList = rootView.findViewById(R.id.rvPermission);

        // Both buttons share onViewClick; the presenter tells them apart by the emitted id.
        rootView.findViewById(R.id.iBtnBack).setOnClickListener(this::onViewClick);
        revertButton.setOnClickListener(this::onViewClick);
    }

    private void showPermissions(ArrayList<PermissionModel> permissions) {
        PermissionStatusAdapter permStatusAdapter = new PermissionStatusAdapter(permissions, activity);
        permissionList.setAdapter(permStatusAdapter);

    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Exposes the subject as a plain Observable for subscription.
     */
    Observable<Integer> getClickEvents() {
        return clickSubject;
    }

    public void onViewClick(View v) {
        clickSubject.onNext(v.getId());
    }

    /**
     * details must be non-null: the icon and label are looked up by its package name through the
     * package manager, and each call replaces the list adapter.
     */
    public void bind(HistoryDetails details, ArrayList<PermissionModel> permissions) {
        String appLabel = PermissionHelper.getAppLabel(activity.getPackageManager(), details.getPackageName());
        Drawable appIconDrawable = PermissionHelper.getAppIcon(activity, details.getPackageName());

        appIcon.setImageDrawable(appIconDrawable);
        appName.setText(appLabel);

        dateText.setText(DateTimeUtils.formatLongDate(details.getDateTime()));
        showPermissions(permissions);

    }
}
