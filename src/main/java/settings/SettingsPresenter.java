/*
 * Reacts to the settings screen's clicks. SettingsView emits view ids and chosen hours, and this
 * presenter maps each one to a stored AppPref value or to an action on SettingsActivity or
 * PremiumFacade. onCreate subscribes to both streams, and onDestroy disposes them together.
 * RxJava's CompositeDisposable then disposes anything added later at once, so this presenter
 * cannot be started again.
 */
package settings;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.model.AdDataResponse;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.screens.privacypolicy.PrivacyPolicyActivity;
import com.lorronia.permissionmanager.screens.settings.SettingsActivity;

import app.permission2.PremiumFacade;

import io.reactivex.disposables.CompositeDisposable;

import utils.AdDataLoader;

/**
 * Writes the settings the view changes and starts what its rows open.
 */
public class SettingsPresenter {
    private SettingsActivity activity;
    private SettingsView view;
    private CompositeDisposable subscriptions;

    public SettingsPresenter(SettingsActivity activity, SettingsView view, CompositeDisposable subscriptions) {
        this.activity = activity;
        this.view = view;
        this.subscriptions = subscriptions;
    }

    public void onCreate() {
        // Clicks emitted before this subscribes are lost, because the view's streams are
        // PublishSubjects.
        subscriptions.add(view.getClicks().subscribe(this::onClicked));
        subscriptions.add(view.getNotiTimeClicks().subscribe(this::onNotiTimeChosen));
    }

    public void onDestroy() {
        subscriptions.dispose();
    }

    private void onClicked(Integer id) {
        AppPref appPref = AppPref.getInstance(activity);
        // Every id the view emits has a case here, and an id with none is ignored.
        switch (id) {
            case R.id.iBtnBack:
                activity.onBackPressed();
                break;
            case R.id.swDarkMode:
                // A switch flips its checked state before its click listener runs, so this stores
                // the new value.
                appPref.setValue("IS_DARK_MODE", view.isDarkModeChecked());
                // BaseActivity applies the theme in onCreate.
                activity.recreate();
                break;
            case R.id.swRecentNoti:
                appPref.setValue("IS_RECENT_NOTI", view.isRecentNotiChecked());
                break;
            case R.id.tvPrivacyPolicy:
                openPrivacyPolicy();
                break;
            case R.id.tvRateApp:
                PremiumFacade.requestReview(activity);
                break;
            case R.id.tvSubscriptions:
                PremiumFacade.launchSubscriptions(activity);
                break;
            case R.id.tvSupport:
                PremiumFacade.showSupportDialog(activity);
                break;
            case R.id.tvPremium:
                PremiumFacade.showPremiumBottomSheet(activity.getSupportFragmentManager());
                break;
        }
    }

    private void onNotiTimeChosen(Integer hours) {
        // Stores the hours parsed from the radio button's tag, e.g. 12 for the button tagged "12".
        // SettingsView.refresh reads it back with default 3.
        AppPref.getInstance(activity).setValue("NOTI_TIME", hours);
    }

    /**
     * The address is the one the ad server sent, else the built-in one.
     */
    private void openPrivacyPolicy() {
        // loadAdData gives null when nothing is stored, and Gson turns a null string into a null
        // object, so a missing file falls back to the built-in address. An empty privacy address
        // falls back too.
        AdDataResponse adData = new Gson().fromJson(AdDataLoader.loadAdData(activity), AdDataResponse.class);
        String url = adData != null && !TextUtils.isEmpty(adData.getPrivacyUrl())
                ? adData.getPrivacyUrl() : activity.getString(R.string.privacy_policy_url);
        Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
        intent.putExtra("url", url);
        activity.launchActivity(intent);
    }
}
