/*
 * Builds the app-permission screen by inflating its layout through PermissionHelper, keeps the
 * risk count texts and bars, and exposes taps as a stream of view ids. Eight clickable views share
 * one onClick handler, which pushes the tapped view's id into a subject that the controller
 * subscribes to. showCounts writes a four-element count array into the four text-and-bar pairs.
 */
package app.permission.screen;

import io.reactivex.subjects.PublishSubject;

import io.reactivex.Observable;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.screens.apppermission.AppPermissionActivity;

import app.permission2.PermissionHelper;

public class AppPermissionView {

    /**
     * A PublishSubject delivers an id only to the subscribers present at the moment of the tap, so
     * taps made before the controller subscribes are lost.
     */
    private final PublishSubject<Integer> clickSubject = PublishSubject.create();
    AppCompatTextView titleText;
    AppCompatTextView highRiskText;
    ProgressBar highRiskProgress;
    AppCompatTextView medRiskText;
    ProgressBar medRiskProgress;
    AppCompatTextView lowRiskText;
    ProgressBar lowRiskProgress;
    AppCompatTextView noRiskText;
    ProgressBar noRiskProgress;
    private AppPermissionActivity activity;
    private View rootView;

    public AppPermissionView(AppPermissionActivity activity) {
        this.activity = activity;
        this.rootView = PermissionHelper.inflateLayoutInFrame(activity, R.layout.activity_app_permission);
        this.titleText = rootView.findViewById(R.id.tvTitle);
        this.highRiskText = rootView.findViewById(R.id.tvHighRisk);
        this.highRiskProgress = rootView.findViewById(R.id.pbHighRisk);
        this.medRiskText = rootView.findViewById(R.id.tvMedRisk);
        this.medRiskProgress = rootView.findViewById(R.id.pbMedRisk);
        this.lowRiskText = rootView.findViewById(R.id.tvLowRisk);
        this.lowRiskProgress = rootView.findViewById(R.id.pbLowRisk);
        this.noRiskText = rootView.findViewById(R.id.tvNoRisk);
        this.noRiskProgress = rootView.findViewById(R.id.pbNoRisk);
        setTitle();
        // Every clickable view reports through the same handler. A new clickable view needs its id
        // added here and a case in the controller's switch, or its taps do nothing.
        rootView.findViewById(R.id.iBtnBack).setOnClickListener(this::onClick);
        rootView.findViewById(R.id.rlHighRisk).setOnClickListener(this::onClick);
        rootView.findViewById(R.id.rlMedRisk).setOnClickListener(this::onClick);
        rootView.findViewById(R.id.rlLowRisk).setOnClickListener(this::onClick);
        rootView.findViewById(R.id.rlNoRisk).setOnClickListener(this::onClick);
        rootView.findViewById(R.id.llSystemApp).setOnClickListener(this::onClick);
        rootView.findViewById(R.id.llRecentApp).setOnClickListener(this::onClick);
        rootView.findViewById(R.id.llKeepApp).setOnClickListener(this::onClick);
    }

    private void setTitle() {
        titleText.setText(activity.getString(R.string.app_permissions_title));
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Typed as Observable, so callers see only the subscribe side of the subject.
     */
    Observable<Integer> getClickSubject() {
        return clickSubject;
    }

    void onClick(final View view) {
        clickSubject.onNext(view.getId());
    }

    // counts are ordered: no risk, low, medium, high
    void showCounts(int[] counts) {
        noRiskText.setText(String.valueOf(counts[0]));
        lowRiskText.setText(String.valueOf(counts[1]));
        medRiskText.setText(String.valueOf(counts[2]));
        highRiskText.setText(String.valueOf(counts[3]));
        // setProgress keeps the value within the bar's range, so a count above the layout's max
        // draws as a full bar while the text still shows the exact number.
        noRiskProgress.setProgress(counts[0]);
        lowRiskProgress.setProgress(counts[1]);
        medRiskProgress.setProgress(counts[2]);
        highRiskProgress.setProgress(counts[3]);
    }
}
