/*
 * Builds the special permission screen once in its constructor and exposes the root view and a
 * stream of clicked ids for SpecialPermissionPresenter. The presenter, not this class, decides
 * what an id does.
 */
package specialpermission;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.screens.specialpermission.SpecialPermissionActivity;

import app.permission2.PermissionHelper;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Inflates the special permission list and turns row and back clicks into view ids.
 */
public class SpecialPermissionView {
    private final PublishSubject<Integer> clicks = PublishSubject.create();

    private View rootView;
    Toolbar toolbar;
    AppCompatTextView titleView;

    public SpecialPermissionView(SpecialPermissionActivity activity) {
        rootView = PermissionHelper.inflateLayoutInFrame(activity, R.layout.activity_special_permission);
        toolbar = rootView.findViewById(R.id.toolbar);
        titleView = rootView.findViewById(R.id.tvTitle);
        activity.setSupportActionBar(toolbar);
        titleView.setText(R.string.special_permissions_title);

        // An id added here also needs a case in SpecialPermissionPresenter.onClicked, or its
        // clicks are ignored. An id missing from the layout makes findViewById return null and the
        // loop throw.
        int[] clickIds = {R.id.iBtnBack, R.id.tvIgnoreBattery, R.id.tvWriteSettings,
                R.id.tvPolicyAccess, R.id.tvNotificationListener, R.id.tvOverlay, R.id.tvUsageAccess};
        for (int id : clickIds) {
            rootView.findViewById(id).setOnClickListener(v -> clicks.onNext(v.getId()));
        }
    }

    public View getRootView() {
        return rootView;
    }

    Observable<Integer> getClicks() {
        return clicks;
    }
}
