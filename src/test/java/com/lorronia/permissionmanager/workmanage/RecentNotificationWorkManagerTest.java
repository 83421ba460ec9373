/*
 * Robolectric tests for the recent-apps reminder worker. It is started either through the periodic
 * work that HomeActivity enqueues or by calling doWork directly, and the tests then read the
 * notifications from the shadow NotificationManager. Each test sets its inputs through the AppPref
 * keys "RECENT_USED_APPS" and "IS_RECENT_NOTI" and the static flag
 * PermissionLists.settingsScreenResumed. setUp calls FakeDevice.reset and runWorkInPlace before
 * every test.
 */
package com.lorronia.permissionmanager.workmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.lorronia.permissionmanager.FakeDevice;
import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.screens.evridex.EvriDexAppsNotificationActivity;
import com.lorronia.permissionmanager.screens.home.HomeActivity;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.permission2.PermissionLists;

@RunWith(RobolectricTestRunner.class)
public class RecentNotificationWorkManagerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FakeDevice.reset();
        FakeDevice.runWorkInPlace();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Inflates the notification's custom content view into a throwaway FrameLayout parent and
     * reads tvPermissions, so the assertions check the text that is shown rather than the
     * notification's extras.
     */
    private String shownText(Notification notification) {
        return ((TextView) notification.contentView.apply(app, new FrameLayout(app))
                .findViewById(R.id.tvPermissions)).getText().toString();
    }

    /**
     * Calls doWork on the calling thread and ignores its result, so the tests check only its side
     * effects: posted notifications and stored preferences.
     */
    private void runWorker() {
        TestWorkerBuilder.from(app, RecentNotificationWorkManager.class, Executors.newSingleThreadExecutor())
                .build().doWork();
    }

    // Job 5: the home screen schedules the recent-apps reminder every NOTI_TIME hours; it lists the
    // recently used apps and opens their list.
    @Test
    public void homeSchedulesRecentAppsNotification() throws Exception {
        FakeDevice.installApp("com.example.a", "Alpha");
        FakeDevice.installApp("com.example.b", "Beta");
        AppPref.getInstance(app).setValue("RECENT_USED_APPS", "com.example.a,com.example.b");
        Robolectric.buildActivity(HomeActivity.class).setup();

        // Looks the work up by the worker class's full name as the unique-work name; get(0) needs
        // at least one entry to be enqueued.
        WorkInfo work = WorkManager.getInstance(app)
                .getWorkInfosForUniqueWork(RecentNotificationWorkManager.class.getName()).get().get(0);
        // Expects the repeat interval to be three hours.
        assertEquals(TimeUnit.HOURS.toMillis(3), work.getPeriodicityInfo().getRepeatIntervalMillis());
        // The test driver treats the period as elapsed, so the worker runs now instead of three
        // hours later.
        WorkManagerTestInitHelper.getTestDriver(app).setPeriodDelayMet(work.getId());

        Notification notification = notifications().get(0);
        String text = shownText(notification);
        assertTrue(text, text.contains("Alpha") && text.contains("Beta"));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(EvriDexAppsNotificationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("com.example.a,com.example.b", open.getStringExtra("perList"));
        // After posting, the worker must store an empty list; the default "x" tells a cleared
        // value apart from a missing key.
        assertEquals("", AppPref.getInstance(app).getValue("RECENT_USED_APPS", "x"));
    }

    // Turned off in settings (either flag) or nothing used since the last run: nothing is posted.
    @Test
    public void postsNothingWhenTurnedOffOrNothingWasUsed() throws Exception {
        // With the setting off, HomeActivity must enqueue no work, which the empty list below
        // checks.
        AppPref.getInstance(app).setValue("IS_RECENT_NOTI", false);
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(WorkManager.getInstance(app)
                .getWorkInfosForUniqueWork(RecentNotificationWorkManager.class.getName()).get().isEmpty());
        // Recent apps exist but the setting is off, so this run must post nothing.
        AppPref.getInstance(app).setValue("RECENT_USED_APPS", "com.example.a");
        runWorker();

        AppPref.getInstance(app).setValue("IS_RECENT_NOTI", true);
        // The setting is on again, but the settings-screen flag alone must still stop the post.
        PermissionLists.settingsScreenResumed = true;
        runWorker();

        PermissionLists.settingsScreenResumed = false;
        // Both flags now allow a post, but the list is empty.
        AppPref.getInstance(app).setValue("RECENT_USED_APPS", "");
        runWorker();

        // One check covers all three runs, because any earlier post would still be listed.
        assertTrue(notifications().isEmpty());
    }

    // A long list names three apps and counts the rest.
    @Test
    public void longListNamesThreeAppsAndCountsTheRest() throws Exception {
        String[] labels = {"Alpha", "Beta", "Gamma", "Delta", "Epsilon"};
        StringBuilder used = new StringBuilder();
        for (String label : labels) {
            FakeDevice.installApp("com.example." + label.toLowerCase(), label);
            // Skips the comma before the first name, giving
            // "com.example.alpha,…,com.example.epsilon".
            used.append(used.length() == 0 ? "" : ",").append("com.example.").append(label.toLowerCase());
        }
        AppPref.getInstance(app).setValue("RECENT_USED_APPS", used.toString());

        runWorker();

        String text = shownText(notifications().get(0));
        // Five apps: the first three are named and the other two are counted, so the text ends
        // "Gamma & 2 more" and Delta is never named.
        assertTrue(text, text.contains("Alpha") && text.contains("Beta") && text.endsWith("Gamma & 2 more"));
        assertFalse(text, text.contains("Delta"));
    }
}
