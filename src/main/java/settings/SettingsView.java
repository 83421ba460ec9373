/*
 * Builds the settings screen and links its widgets to SettingsPresenter. The constructor inflates
 * the layout, sets the toolbar and pushes each click into one of two PublishSubjects that the
 * presenter subscribes to. refresh copies the stored AppPref values back into the widgets. The
 * presenter reads the switches' current state through the package-private getters when it handles
 * a click.
 */
package settings;

import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.screens.settings.SettingsActivity;

import app.permission2.PermissionHelper;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Inflates the settings layout, shows the stored settings and turns clicks into view ids and the
 * chosen notification interval into hours.
 */
public class SettingsView {
    /**
     * Carries the clicked widget's id, which SettingsPresenter switches on.
     */
    private final PublishSubject<Integer> clicks = PublishSubject.create();
    private final PublishSubject<Integer> notiTimeClicks = PublishSubject.create();

    private SettingsActivity activity;
    private View rootView;
    Toolbar toolbar;
    AppCompatTextView titleView;
    SwitchCompat darkModeSwitch;
    SwitchCompat recentNotiSwitch;
    RadioButton[] notiTimeButtons;

    public SettingsView(SettingsActivity activity) {
        this.activity = activity;
        rootView = PermissionHelper.inflateLayoutInFrame(activity, R.layout.activity_settings);
        toolbar = rootView.findViewById(R.id.toolbar);
        titleView = rootView.findViewById(R.id.tvTitle);
        darkModeSwitch = rootView.findViewById(R.id.swDarkMode);
        recentNotiSwitch = rootView.findViewById(R.id.swRecentNoti);
        // The four radio buttons share the parse in the loop below and the tag match in refresh. A
        // new interval needs an entry here and a numeric string tag.
        notiTimeButtons = new RadioButton[]{rootView.findViewById(R.id.rbNotiTime3),
                rootView.findViewById(R.id.rbNotiTime6), rootView.findViewById(R.id.rbNotiTime12),
                rootView.findViewById(R.id.rbNotiTime24)};

        activity.setSupportActionBar(toolbar);
        titleView.setText(R.string.settings_title);

        int[] clickIds = {R.id.iBtnBack, R.id.swDarkMode, R.id.swRecentNoti, R.id.tvPrivacyPolicy,
                R.id.tvRateApp, R.id.tvSubscriptions, R.id.tvSupport, R.id.tvPremium};
        for (int id : clickIds) {
            // findViewById gives null for an id missing from the layout, which makes this line
            // throw.
            rootView.findViewById(id).setOnClickListener(v -> clicks.onNext(v.getId()));
        }
        // Each radio button carries its interval in hours as its tag.
        for (RadioButton button : notiTimeButtons) {
            // A tag that is not a string of digits throws ClassCastException or
            // NumberFormatException here, when the button is clicked.
            button.setOnClickListener(v -> notiTimeClicks.onNext(Integer.parseInt((String) v.getTag())));
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Shows the stored values, with the same defaults their readers use.
     */
    public void refresh() {
        AppPref appPref = AppPref.getInstance(activity);
        darkModeSwitch.setChecked(appPref.getValue("IS_DARK_MODE", false));
        recentNotiSwitch.setChecked(appPref.getValue("IS_RECENT_NOTI", true));
        // Comparing as strings matches the tag: a stored 6 becomes "6" and checks only the button
        // tagged "6". A value that no tag holds leaves all four unchecked.
        String notiTime = String.valueOf(appPref.getValue("NOTI_TIME", 3));
        for (RadioButton button : notiTimeButtons) {
            button.setChecked(notiTime.equals(button.getTag()));
        }
    }

    boolean isDarkModeChecked() {
        return darkModeSwitch.isChecked();
    }

    boolean isRecentNotiChecked() {
        return recentNotiSwitch.isChecked();
    }

    Observable<Integer> getClicks() {
        return clicks;
    }

    Observable<Integer> getNotiTimeClicks() {
        return notiTimeClicks;
    }
}
