/*
 * Runs SplashScreenExtra's per-app flow under Robolectric. setUp gives the fake device camera and
 * fine-location permissions and connects a fresh service by hand, because building a service does
 * not call onServiceConnected. run sends the start broadcast for one wanted group, reinstalls the
 * app with the grants Settings would leave, and idles ten seconds so the service can compare those
 * grants with the wanted state and fill its overlay. The first test chains a failing and a
 * succeeding run on one service; the second hands the service a Settings page directly and checks
 * which option it clicks.
 */
package com.lorronia.permissionmanager.screens.splash.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.lorronia.permissionmanager.screens.splash.core.SplashScreenExtraGroupTest.node;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorronia.permissionmanager.FakeDevice;
import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.screens.detail.DetailActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import model.appinfo.AppPermissionGroup;

/**
 * The accessibility service's per-app run as the app starts it: the Permission.start broadcast
 * with the wanted states, then the result it shows once Settings has been worked through.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenExtraApplyTest {

    /**
     * Package of the app whose permissions each run changes.
     */
    private static final String PKG = "com.example.camapp";

    private Application context;
    private SplashScreenExtra service;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        FakeDevice.reset();
        FakeDevice.addPermission(Manifest.permission.CAMERA, Manifest.permission_group.CAMERA, null);
        FakeDevice.addPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission_group.LOCATION, null);
        service = Robolectric.buildService(SplashScreenExtra.class).create().get();
        service.onServiceConnected();
    }

    /** The app asks for the camera and fine location, each granted or not. */
    private void install(boolean camera, boolean location) {
        // A leading + marks a permission granted, so install(true, false) grants the camera and
        // leaves fine location denied.
        FakeDevice.installApp(PKG, null, 34, false, 0L, false, (camera ? "+" : "") + Manifest.permission.CAMERA,
                (location ? "+" : "") + Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** A group as the detail screen hands it over on Android 13 and later. */
    private static AppPermissionGroup wanted(String group, String label, boolean enabled) {
        // enabled is the wanted state: false asks the run to turn the group off.
        AppPermissionGroup wanted = new AppPermissionGroup(group, label, enabled, 0, 0, null);
        wanted.setIconUrl("changedNode");
        return wanted;
    }

    /** Starts a run for one group; while it runs, Settings leaves the app as afterwards. */
    private TextView run(AppPermissionGroup group, boolean cameraAfter, boolean locationAfter) {
        // setPackage keeps the broadcast to this app's own receivers.
        Intent start = new Intent("permissionmanager.Permission.start").setPackage(context.getPackageName());
        start.putExtra("PACKAGE_NAME", PKG);
        start.putParcelableArrayListExtra("PERMISSION_LIST", new ArrayList<>(Collections.singletonList(group)));
        context.sendBroadcast(DetailActivityTest.parcelled(start));
        // Delivers the broadcast before the reinstall, so the run starts from the earlier grants.
        shadowOf(Looper.getMainLooper()).idle();
        install(cameraAfter, locationAfter);
        // Ten seconds cover the service's delayed steps up to the result overlay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return service.permissionView.findViewById(R.id.tvStatusText);
    }

    @Test
    public void theResultTellsWhetherEachRunLeftTheAppInTheWantedState() {
        // Both permissions start granted.
        install(true, true);

        // The camera is still allowed: the run failed, and the manual way leads to the app's
        // settings.
        TextView status = run(wanted(Manifest.permission_group.CAMERA, "Camera", false), true, true);
        // Wanted camera off, found camera on after the run: the failed text.
        assertEquals(context.getString(R.string.result_failed_text), status.getText().toString());
        View overlay = service.permissionView;
        // Choosing the manual way and proceeding sends CHANGES_APPLIED and opens the system app
        // details page for the package.
        overlay.findViewById(R.id.btnDoManually).performClick();
        overlay.findViewById(R.id.btnProceed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The default true means ACCESSIBILITY_WORKED must be sent as false.
        assertFalse(DetailActivityTest.lastBroadcast("com.lorronia.permissionmanager.CHANGES_APPLIED")
                .getBooleanExtra("ACCESSIBILITY_WORKED", true));
        Intent settings = shadowOf(context).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI is package: followed by the package name, the form that settings action
        // takes.
        assertEquals("package:" + PKG, settings.getDataString());

        // The next run turns location off and it is off: a success, judged by the grant on
        // Android 13 and later, whatever the run before.
        status = run(wanted(Manifest.permission_group.LOCATION, "Location", false), true, false);
        // Wanted location off, found location off: the success text, though the camera stays on.
        assertEquals(context.getString(R.string.result_success_text), status.getText().toString());
        service.permissionView.findViewById(R.id.btnDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DetailActivityTest.lastBroadcast("com.lorronia.permissionmanager.CHANGES_APPLIED")
                .getBooleanExtra("ACCESSIBILITY_WORKED", false));
        // Done also sends the force-stop overlay its stop broadcast, reporting success.
        assertTrue(DetailActivityTest.lastBroadcast("permissionmanager.services.OverlayServiceForForceStop.stop")
                .getBooleanExtra("isAccessibilitySuccess", false));
    }

    @Test
    public void aPageWithTwoAllowOptionsGetsOneClickAndTheRunMovesOnByOneGroup() throws Exception {
        // Seeds the prefs a per-app run holds while it waits on Settings, with one list entry
        // naming Files and media.
        AppPref.getInstance(context).setValue("CALLED_FOR_PERMISSION", true);
        AppPref.getInstance(context).setStringSet("PERMISSION_LIST_FOR_ACCESSIBILITY", Collections.singleton("Files and media,true, "));
        // Both options begin with Allow; only the first may be clicked.
        AccessibilityNodeInfo allFiles = node("android.widget.RadioButton", "Allow management of all files");
        AccessibilityNodeInfo mediaOnly = node("android.widget.RadioButton", "Allow access to media only");
        AccessibilityNodeInfo page = node("android.widget.FrameLayout", null, node("android.widget.LinearLayout", null,
                node("android.widget.TextView", "Files and media permission"),
                node(ScrollView.class.getName(), null, node(RadioGroup.class.getName(), null, allFiles, mediaOnly))));
        page.setPackageName("com.google.android.permissioncontroller");
        shadowOf(service).setRootInActiveWindow(SplashScreenExtraGroupTest.sealed(page));
        // The event carries no package or class, so the page is recognised from the active
        // window's root alone.
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));

        assertTrue(shadowOf(allFiles).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK));
        assertFalse(shadowOf(mediaOnly).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK));
        // One click finishes one group: the count goes to 1.
        assertEquals(1, SplashScreenExtra.completedPermissionCount);
    }
}
