/*
 * Tests that camera, microphone and GNSS use, as reported through the framework managers, becomes
 * usage rows for the app last seen in the foreground. Setup installs three fake apps with
 * different permission grants, adds two free cameras, then starts and connects the service and
 * drains its executor and the main looper so that its callbacks are in place. Each helper changes
 * framework state through a Robolectric shadow, then waits for the thread that delivers the
 * callback: the service's executor for cameras, the main looper for microphone and GNSS.
 * Assertions read the database back through UsageRows.
 */
package com.lorronia.permissionmanager.screens.splash.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.camera2.CameraManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;


import com.lorronia.permissionmanager.FakeDevice;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.utils.room.UsageRows;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import app.permission2.PermissionLists;
import app.usage.data.AppUsageEntry;

/**
 * Usage recording (S-5): the service's camera, microphone and GNSS callbacks, fed through the
 * framework managers as the system would call them, write sessions into InstallAppDb.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenExtraTest {

    /**
     * CAM_APP holds camera and record-audio, MAPS_APP fine location, PLAIN_APP nothing; the tests
     * rely on this split to check which foreground apps may get rows.
     */
    private static final String CAM_APP = "com.example.camera";
    private static final String MAPS_APP = "com.example.maps";
    private static final String PLAIN_APP = "com.example.plain";

    private Application context;
    private SplashScreenExtra service;

    @Before
    public void setUp() throws Exception {
        FakeDevice.reset();
        context = RuntimeEnvironment.getApplication();
        // Stored before the service is created, so the value is already in place when
        // onServiceConnected runs.
        AppPref.getInstance(context).setValue("IS_ON_BG_SERVICE", true);
        // The app under test itself holds fine location before the service registers its callbacks
        // on LocationManager.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FakeDevice.installApp(CAM_APP, null, 0, false, 0L, false,
                "+" + Manifest.permission.CAMERA, "+" + Manifest.permission.RECORD_AUDIO);
        FakeDevice.installApp(MAPS_APP, null, 0, false, 0L, false, "+" + Manifest.permission.ACCESS_FINE_LOCATION);
        FakeDevice.installApp(PLAIN_APP, null, 0, false, 0L, false);
        // Both cameras start available; cameraInUse removes a camera to report it busy and adds it
        // back to report it free.
        shadowOf(context.getSystemService(CameraManager.class)).addCamera("0",
                ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(context.getSystemService(CameraManager.class)).addCamera("1",
                ShadowCameraCharacteristics.newCameraCharacteristics());

        // setupService creates the service, but onServiceConnected is called by hand, as the
        // accessibility framework would.
        service = Robolectric.setupService(SplashScreenExtra.class);
        service.onServiceConnected();
        // The microphone and location callbacks are registered from the service's worker thread.
        service.executor.submit(() -> { }).get();
        // Runs whatever the connection and registration posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cameraMicrophoneAndLocationUseBecomeSessionsOfTheForegroundApp() throws Exception {
        // Taken before the foreground switch, so both the camera and microphone entry times must
        // be at or after it.
        long before = System.currentTimeMillis();
        foreground(CAM_APP);
        cameraInUse("0", true);
        microphoneInUse(true);
        // The sleep puts a gap between start and end, so beforeEnd is later than the entry times
        // and the window in assertSession has width.
        Thread.sleep(20);
        long beforeEnd = System.currentTimeMillis();
        cameraInUse("0", false);
        microphoneInUse(false);

        // Location starts only after MAPS_APP is in front, so its row must begin no earlier than
        // beforeEnd, when camera and microphone ended.
        foreground(MAPS_APP);
        gnss(true);
        Thread.sleep(20);
        long beforeLocEnd = System.currentTimeMillis();
        gnss(false);

        // only() fails unless exactly one row of the type exists, so these lines also check that
        // no duplicate rows were written.
        assertSession(only(PermissionLists.camTag), CAM_APP, before, beforeEnd);
        assertSession(only(PermissionLists.micTag), CAM_APP, before, beforeEnd);
        assertSession(only(PermissionLists.locTag), MAPS_APP, beforeEnd, beforeLocEnd);
    }

    @Test
    public void onlyOneSessionPerUseAndOnlyForAppsHoldingThePermission() throws Exception {
        // A second camera of the same app in use at the same time is the same session.
        foreground(CAM_APP);
        cameraInUse("0", true);
        // A second camera in use alongside the first must not open another row; the final count of
        // one camera row checks this.
        cameraInUse("1", true);
        microphoneInUse(true);
        // Camera and microphone are released after the user moved on to an app without those
        // permissions: the sessions of the app that used them still end.
        foreground(PLAIN_APP);
        // Read after the switch to PLAIN_APP, so an exit time at or after it shows that the
        // session closed on release, not on the foreground change.
        long beforeEnd = System.currentTimeMillis();
        cameraInUse("0", false);
        microphoneInUse(false);
        assertTrue(only(PermissionLists.camTag).getExitTime() >= beforeEnd);
        assertTrue(only(PermissionLists.micTag).getExitTime() >= beforeEnd);

        // Use by an app lacking the permission, by System UI or by this app is not recorded.
        cameraInUse("1", false);
        // Camera 1 was freed just above; this use and release of camera 0 happens while PLAIN_APP,
        // which holds no camera permission, is in front.
        cameraInUse("0", true);
        cameraInUse("0", false);
        foreground("com.android.systemui");
        microphoneInUse(true);
        microphoneInUse(false);
        // This app's own package is in front while GNSS starts and stops.
        foreground(context.getPackageName());
        gnss(true);
        gnss(false);
        // The counts still match the first block only: one camera row, one microphone row, and no
        // location row.
        assertEquals(1, UsageRows.rows(context, PermissionLists.camTag).size());
        assertEquals(1, UsageRows.rows(context, PermissionLists.micTag).size());
        assertEquals(0, UsageRows.rows(context, PermissionLists.locTag).size());
    }

    /**
     * Builds a window-state-changed event carrying the package and a made-up activity class name,
     * and hands it straight to the service.
     */
    private void foreground(String pkg) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        event.setClassName(pkg + ".MainActivity");
        service.onAccessibilityEvent(event);
    }

    /**
     * Removing a camera from the shadow reports it unavailable, which the service reads as in use;
     * adding it back reports it available again.
     */
    private void cameraInUse(String id, boolean inUse) throws Exception {
        CameraManager cameraManager = context.getSystemService(CameraManager.class);
        if (inUse) {
            shadowOf(cameraManager).removeCamera(id);
        } else {
            shadowOf(cameraManager).addCamera(id, ShadowCameraCharacteristics.newCameraCharacteristics());
        }
        // The availability callback runs on the service's executor.
        service.executor.submit(() -> { }).get();
    }

    /**
     * One active MIC recording stands for "in use" and an empty list for "released"; the true flag
     * makes the shadow notify registered callbacks. The configuration always names CAM_APP, yet
     * the System UI case records nothing, so the row follows the foreground app, not this package.
     */
    private void microphoneInUse(boolean inUse) {
        ShadowAudioManager audio = shadowOf(context.getSystemService(AudioManager.class));
        audio.setActiveRecordingConfigurations(inUse
                ? Collections.singletonList(audio.createActiveRecordingConfiguration(
                        1, MediaRecorder.AudioSource.MIC, CAM_APP))
                : Collections.emptyList(), true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The shadow reports GNSS start or stop, and idling the main looper delivers that status
     * change to the service's callback.
     */
    private void gnss(boolean started) {
        LocationManager locationManager = context.getSystemService(LocationManager.class);
        if (started) {
            shadowOf(locationManager).simulateGnssStatusStarted();
        } else {
            shadowOf(locationManager).simulateGnssStatusStopped();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails, with the type as the message, unless there is exactly one row of that type, and
     * returns that row.
     */
    private AppUsageEntry only(String type) {
        List<AppUsageEntry> rows = UsageRows.rows(context, type);
        assertEquals(type, 1, rows.size());
        return rows.get(0);
    }

    /**
     * For example, with startedAfter 1000 and endedAfter 1025, an entry time of 1003 and an exit
     * time of 1025 pass; an entry time of 1030 or an exit time of 1020 fails. updatedAt must equal
     * the exit time.
     */
    private static void assertSession(AppUsageEntry entry, String pkg, long startedAfter, long endedAfter) {
        assertEquals(pkg, entry.getPackageName());
        assertTrue(entry.getEntryTime() >= startedAfter && entry.getEntryTime() <= endedAfter);
        assertTrue(entry.getExitTime() >= endedAfter);
        assertEquals(entry.getExitTime(), entry.getUpdatedAt());
    }
}
