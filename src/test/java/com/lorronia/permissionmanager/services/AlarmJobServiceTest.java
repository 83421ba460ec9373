/*
 * Covers the background job that keeps InstallAppDb's installed-app table in step with the fake
 * device's apps. runJob() starts AlarmJobService directly and polls until the shadow reports the
 * job finished. table(), alarms() and notifications() read the database and the AlarmManager and
 * NotificationManager shadows. The tests follow the job from HomeActivity scheduling it, to the
 * first run handing the initial fill to GetAllAppService, to later runs that drop removed apps and
 * schedule one ShowNotification alarm per new app.
 */
package com.lorronia.permissionmanager.services;

import static android.Manifest.permission.CALL_PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;


import com.lorronia.permissionmanager.FakeDevice;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.notification.service.ShowNotification;
import com.lorronia.permissionmanager.screens.detail.DetailActivity;
import com.lorronia.permissionmanager.screens.home.HomeActivity;
import com.lorronia.permissionmanager.utils.room.InstallAppDb;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import app.usage.data.InstalledAppEntity;

@RunWith(RobolectricTestRunner.class)
public class AlarmJobServiceTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FakeDevice.reset();
        FakeDevice.runWorkInPlace();
    }

    private JobScheduler jobScheduler() {
        return (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Runs the job as JobScheduler would and waits for its worker thread to finish the sync. */
    private void runJob() throws Exception {
        AlarmJobService service = Robolectric.setupService(AlarmJobService.class);
        // onStartJob must return true, since the sync goes on in a worker thread. The loop then
        // waits up to 500 x 10 ms, about five seconds, and does not fail on timeout; the caller's
        // assertions do.
        assertTrue(service.onStartJob(null));
        for (int i = 0; i < 500 && !shadowOf(service).getIsJobFinished(); i++) {
            Thread.sleep(10);
        }
    }

    private List<String> table() {
        List<String> names = new ArrayList<>();
        for (InstalledAppEntity entity : InstallAppDb.getInstance(app).getInstallAppDao().getAllInstalled()) {
            names.add(entity.getPackageName());
        }
        return names;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    // Job 4: the home screen schedules the job; its first run fills the table through GetAllAppService,
    // a later run finds the new app and sets the alarm that posts its "installed" notification.
    @Test
    public void firstRunFillsTableAndLaterRunNotifiesNewApp() throws Exception {
        FakeDevice.installApp("com.example.old", "Old");
        Robolectric.buildActivity(HomeActivity.class).setup();

        // The first pending job must target AlarmJobService with no minimum latency.
        JobInfo job = jobScheduler().getAllPendingJobs().get(0);
        assertEquals(AlarmJobService.class.getName(), job.getService().getClassName());
        assertEquals(0L, job.getMinLatencyMillis());

        AlarmJobService first = Robolectric.setupService(AlarmJobService.class);
        // The first run is expected to start GetAllAppService rather than fill the table itself;
        // the loop polls for that start for about five seconds.
        first.onStartJob(null);
        Intent started = null;
        for (int i = 0; i < 500 && started == null; i++) {
            Thread.sleep(10);
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals(GetAllAppService.class.getName(), started.getComponent().getClassName());
        assertTrue(AppPref.getInstance(app).getValue("IsFirstTimeRun", false));
        // After the first run, the flag is set and the job is pending again with a 600000 ms, that
        // is ten-minute, minimum latency.
        assertEquals(600_000L, jobScheduler().getAllPendingJobs().get(0).getMinLatencyMillis());
        // GetAllAppService is run by hand with the captured intent; the table then holds only the
        // old app, and no alarm is set for it.
        Robolectric.buildService(GetAllAppService.class, started).create().startCommand(0, 1);
        assertEquals(List.of("com.example.old"), table());
        assertNull(alarms().peekNextScheduledAlarm());

        // CALL_PHONE is registered as dangerous before Fresh is installed with it; the
        // notification text later reports Fresh as "High risk".
        FakeDevice.addDangerousPermissions(CALL_PHONE);
        FakeDevice.installApp("com.example.fresh", "Fresh", "+" + CALL_PHONE);
        runJob();
        assertTrue(table().contains("com.example.fresh"));
        // getNextScheduledAlarm removes the alarm it returns, so a null peek afterwards shows that
        // exactly one alarm was set.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertNull(alarms().peekNextScheduledAlarm());
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ShowNotification.class.getName(), broadcast.getComponent().getClassName());
        assertEquals("com.example.fresh", broadcast.getStringExtra("PACKAGE_NAME"));

        // Sending the PendingIntent delivers its broadcast to ShowNotification, and the idle runs
        // the receiver on the main thread.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = notifications().get(0);
        assertEquals("Fresh was installed. High risk", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("com.example.fresh", open.getStringExtra("PACKAGE_NAME"));
    }

    // A run drops the rows of apps that are gone (never this app's own row) and sets one alarm per new
    // app, a minute apart, each with its own package; known apps get none.
    @Test
    public void syncDropsRemovedAppsAndAlarmsEachNewAppOnce() throws Exception {
        FakeDevice.installApp("com.example.kept", "Kept");
        FakeDevice.installApp("com.example.new1", "New 1");
        FakeDevice.installApp("com.example.new2", "New 2");
        // Preloaded rows: kept is still installed, gone is not, and this app's own package is
        // never installed on the fake device but must keep its row.
        for (String name : new String[]{"com.example.kept", "com.example.gone", app.getPackageName()}) {
            InstalledAppEntity entity = new InstalledAppEntity();
            entity.setPackageName(name);
            InstallAppDb.getInstance(app).getInstallAppDao().insertInstalledApp(entity);
        }

        // Taken before the run, so each alarm's offset in minutes can be worked out from it.
        long now = System.currentTimeMillis();
        runJob();

        assertEquals(Set.of("com.example.kept", "com.example.new1", "com.example.new2", app.getPackageName()),
                new HashSet<>(table()));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(2, scheduled.size());
        Set<String> alarmed = new HashSet<>();
        Set<Long> minutes = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            alarmed.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra("PACKAGE_NAME"));
            // Adding 30000 before dividing by 60000 rounds to the nearest minute: a trigger at
            // now+61000 gives 1 and one at now+119500 gives 2.
            minutes.add((alarm.triggerAtTime - now + 30_000) / 60_000);
        }
        assertEquals(Set.of("com.example.new1", "com.example.new2"), alarmed);
        // The offsets 1 and 2 mean the alarms start one minute out and are a minute apart.
        assertEquals(Set.of(1L, 2L), minutes);
    }

    @Test
    public void homeSchedulesTheJobOnlyUntilItHasRun() {
        // With the flag already true, HomeActivity must leave no job pending.
        AppPref.getInstance(app).setValue("IsFirstTimeRun", true);
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(jobScheduler().getAllPendingJobs().isEmpty());
    }
}
