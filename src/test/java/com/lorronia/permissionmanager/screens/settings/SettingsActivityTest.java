/*
 * Checks the settings screen under Robolectric: clicks on its switches and radio buttons must
 * write the AppPref keys other code reads, seeded prefs and an ad-data file must show as checked
 * controls and as the privacy address, and a chosen interval must reach the periodic recent-apps
 * job at the next home start. setUp deletes the ad-data file before each test, so only a test that
 * writes one sees an address from it.
 */
package com.lorronia.permissionmanager.screens.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;

import com.lorronia.permissionmanager.FakeDevice;
import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.screens.home.HomeActivity;
import com.lorronia.permissionmanager.screens.privacypolicy.PrivacyPolicyActivity;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import java.util.concurrent.TimeUnit;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.lorronia.permissionmanager.workmanage.RecentNotificationWorkManager;

import app.permission2.PermissionLists;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        FakeDevice.reset();
        // Removing the file is what lets the first test expect R.string.privacy_policy_url; the
        // second test writes the file itself after this has run.
        context.deleteFile(PermissionLists.adDataFileName);
    }

    /**
     * Runs every task already queued on the main looper, so work posted by a click finishes before
     * the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens settings the way a user does: home's nivRateApp click, then the started intents are
     * drained until one targets SettingsActivity, and that same intent, with any extras home
     * added, builds the screen.
     */
    private SettingsActivity openFromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.nivRateApp).performClick();
        idle();
        Intent intent;
        // Other started activities are skipped; if none targets settings, the loop reaches a null
        // intent and fails with a NullPointerException.
        do {
            intent = shadowOf(home).getNextStartedActivity();
        } while (!SettingsActivity.class.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    @Test
    public void settingsChangeThePrefsTheirReadersReadAndRowsOpenTheirTargets() {
        SettingsActivity activity = openFromHome();
        AppPref pref = AppPref.getInstance(context);

        // The readers' defaults: recent-apps notification on, every 3 hours.
        assertTrue(((CompoundButton) activity.findViewById(R.id.swRecentNoti)).isChecked());
        assertTrue(((CompoundButton) activity.findViewById(R.id.rbNotiTime3)).isChecked());

        activity.findViewById(R.id.swRecentNoti).performClick();
        idle();
        // The read default is true, so this passes only if the click actually wrote false.
        assertFalse(pref.getValue("IS_RECENT_NOTI", true));

        activity.findViewById(R.id.rbNotiTime12).performClick();
        idle();
        // Likewise the default 3 here means 12 can only come from the radio click.
        assertEquals(12, pref.getValue("NOTI_TIME", 3));

        activity.findViewById(R.id.tvPrivacyPolicy).performClick();
        idle();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        // With no ad-data file, the url extra is the bundled resource string.
        assertEquals(context.getString(R.string.privacy_policy_url), privacy.getStringExtra("url"));

        // The premium rows go to the premium helper (its stand-in shows what it would open).
        int[] rows = {R.id.tvRateApp, R.id.tvSubscriptions, R.id.tvSupport, R.id.tvPremium};
        String[] shown = {"Rate this app", "Subscriptions", "Support", "Premium"};
        // Rows and shown are paired by index, so each click is checked against the toast it should
        // leave; reordering one array without the other breaks the test.
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            idle();
            assertEquals(shown[i], ShadowToast.getTextOfLatestToast());
        }

        // The current value is read rather than assumed, so the check holds for either starting
        // state: one click must flip it.
        boolean dark = pref.getValue("IS_DARK_MODE", false);
        activity.findViewById(R.id.swDarkMode).performClick();
        idle();
        assertEquals(!dark, pref.getValue("IS_DARK_MODE", false));
    }

    @Test
    public void showsTheStoredSettingsAndThePolicyAddressTheAdServerSent() throws Exception {
        AppPref pref = AppPref.getInstance(context);
        // Written before the activity is built, so its creation reads these instead of the
        // defaults.
        pref.setValue("IS_DARK_MODE", true);
        pref.setValue("IS_FIRST_TIME", true);
        pref.setValue("IS_RECENT_NOTI", false);
        pref.setValue("NOTI_TIME", 24);
        // An ad-data file with isError false; its privacyUrl must replace the resource address on
        // the privacy row.
        try (FileOutputStream out = context.openFileOutput(PermissionLists.adDataFileName, Context.MODE_PRIVATE)) {
            out.write("{\"isError\":false,\"privacyUrl\":\"https://policy.example/app\"}".getBytes(StandardCharsets.UTF_8));
        }

        // The controller is kept so the test can pause the screen later.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(context, SettingsActivity.class)).setup();
        SettingsActivity activity = controller.get();

        assertTrue(((CompoundButton) activity.findViewById(R.id.swDarkMode)).isChecked());
        assertFalse(((CompoundButton) activity.findViewById(R.id.swRecentNoti)).isChecked());
        // NOTI_TIME 24 checks its own button and leaves the default 3-hour one unchecked.
        assertTrue(((CompoundButton) activity.findViewById(R.id.rbNotiTime24)).isChecked());
        assertFalse(((CompoundButton) activity.findViewById(R.id.rbNotiTime3)).isChecked());
        // The screen counts as "in the app" only while resumed.
        assertTrue(PermissionLists.settingsScreenResumed);

        activity.findViewById(R.id.tvPrivacyPolicy).performClick();
        idle();
        assertEquals("https://policy.example/app", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // Pausing through the controller must clear the flag that resume set.
        controller.pause();
        assertFalse(PermissionLists.settingsScreenResumed);
    }

    @Test
    public void theIntervalChosenReachesTheRecentAppsScheduleAtTheNextStart() throws Exception {
        // A test WorkManager with a SynchronousExecutor, so scheduling done during an activity
        // start is recorded before the query below runs.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        // The first start schedules the recent-apps notification every 3 hours.
        SettingsActivity activity = openFromHome();
        activity.findViewById(R.id.rbNotiTime12).performClick();
        idle();

        // A second home start reschedules the job using the NOTI_TIME the radio click just stored.
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The job is unique work named after the worker class; get(0) takes its first entry.
        WorkInfo work = WorkManager.getInstance(context)
                .getWorkInfosForUniqueWork(RecentNotificationWorkManager.class.getName()).get().get(0);
        // 12 hours, that is 43,200,000 ms, replaces the 3-hour interval the first start set.
        assertEquals(TimeUnit.HOURS.toMillis(12), work.getPeriodicityInfo().getRepeatIntervalMillis());
    }
}
