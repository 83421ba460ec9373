/*
 * Covers the reminder path. HomeActivity queues a NotificationWorkStart job tagged with its class
 * name. Once that job's initial delay is met, it enqueues NotificationWorkManager as unique
 * periodic work that needs a connected network, and the worker posts a notification that opens
 * SplashActivity. setUp resets app state and makes WorkManager run work in place, so TestDriver
 * calls run work at once. The worker's text follows the local hour, which the tests steer by
 * moving the default time zone; tearDown restores the saved zone.
 */
package com.lorronia.permissionmanager.notification.workmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestDriver;
import androidx.work.testing.TestWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.lorronia.permissionmanager.FakeDevice;
import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.screens.home.HomeActivity;
import com.lorronia.permissionmanager.screens.splash.SplashActivity;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationWorkManagerTest {

    private Application app;
    private TimeZone timeZone;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Saved before any test changes it, because the default zone is JVM-wide and would
        // otherwise leak into later tests.
        timeZone = TimeZone.getDefault();
        FakeDevice.reset();
        FakeDevice.runWorkInPlace();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(timeZone);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String text(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TEXT);
    }

    /** Moves the default time zone so that the local time now is about the given hour. */
    private static void setLocalHour(int hour) {
        // Example: at 14:xx UTC and hour 6, the offset is 6 - 14 = -8, giving "GMT-8", where the
        // clock reads 06:xx. The "%+d" format always writes a sign, so 0 gives "GMT+0".
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", hour - utcHour)));
    }

    private void runWorker() {
        // Calls doWork directly, outside WorkManager, so constraints and scheduling play no part.
        // The Result is ignored; the test reads the posted notifications instead.
        TestWorkerBuilder.from(app, NotificationWorkManager.class, Executors.newSingleThreadExecutor())
                .build().doWork();
    }

    // Job 5: the home screen starts the starter, which schedules the 12-hourly reminder on network;
    // the reminder opens the splash screen.
    @Test
    public void homeStartsTheRemindersThatOpenTheSplash() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        WorkManager workManager = WorkManager.getInstance(app);
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(app);

        // The starter is found by its tag; get(0) relies on home having queued it during setup.
        // Meeting its delay runs it in place, and that enqueues the reminder.
        WorkInfo start = workManager.getWorkInfosByTag(NotificationWorkStart.class.getName()).get().get(0);
        driver.setInitialDelayMet(start.getId());
        WorkInfo reminder = workManager.getWorkInfosForUniqueWork(NotificationWorkManager.class.getName()).get().get(0);
        // Until its network constraint and its period delay are both met, the reminder has posted
        // nothing.
        assertEquals(NetworkType.CONNECTED, reminder.getConstraints().getRequiredNetworkType());
        assertTrue(notifications().isEmpty());
        driver.setAllConstraintsMet(reminder.getId());
        driver.setPeriodDelayMet(reminder.getId());

        Notification notification = notifications().get(0);
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        // The saved intent inside the content PendingIntent shows what tapping the notification
        // would open.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("notification", false));
    }

    // The home screen created again (turned, say) queues no second starter while one waits.
    @Test
    public void recreatedHomeQueuesOneStarter() throws Exception {
        // recreate destroys and rebuilds the activity, running its creation path a second time;
        // exactly one tagged starter must exist afterwards.
        Robolectric.buildActivity(HomeActivity.class).setup().recreate();
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag(NotificationWorkStart.class.getName()).get().size());
    }

    // Morning text before noon, night text after; nothing once ads are removed.
    @Test
    public void reminderTextFollowsTimeOfDayAndStopsWithoutAds() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Early hour gives the morning text. cancelAll clears the notification, so get(0) after
        // the next run reads the new one.
        setLocalHour(6);
        runWorker();
        assertEquals(app.getString(R.string.morning_noti), text(notifications().get(0)));
        manager.cancelAll();

        setLocalHour(18);
        runWorker();
        assertEquals(app.getString(R.string.night_noti), text(notifications().get(0)));
        manager.cancelAll();

        // With the remove-ads pref set to true, the worker posts nothing at all.
        AppPref.getInstance(app).setValue("REMOVE_ADS_KEY", true);
        runWorker();
        assertTrue(notifications().isEmpty());
    }
}
