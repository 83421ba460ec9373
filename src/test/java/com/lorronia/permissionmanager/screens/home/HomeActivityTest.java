/*
 * Robolectric tests for the home screen. Each test sets up the fake device, starts HomeActivity
 * through buildHome, then reads views or the intents and dialogs the screen produced. Every helper
 * acts, then idles the main looper so posted work runs, then hands back what to inspect.
 * nextStarted and the shadow queues remove the intents they return, so each assertion sees only
 * what the latest action started. tearDown clears the premium flag that one test sets, so it
 * cannot affect the ads-free icon in a later test.
 */
package com.lorronia.permissionmanager.screens.home;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_CALENDAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;


import com.lorronia.permissionmanager.FakeDevice;
import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.activities.TransparentActivity;
import com.lorronia.permissionmanager.screens.apppermission.AppPermissionActivity;
import com.lorronia.permissionmanager.screens.bgapp.BgAppServiceActivity;
import com.lorronia.permissionmanager.screens.grouphome.GroupHomeActivity;
import com.lorronia.permissionmanager.screens.history.HistoryActivity;
import com.lorronia.permissionmanager.screens.settings.SettingsActivity;
import com.lorronia.permissionmanager.screens.specialpermission.SpecialPermissionActivity;
import com.telriro.premiumhelper.e_2;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.permission2.PermissionLists;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The application and the fake device are reset before every test because tests install
        // apps and enable the accessibility service, and the risk share depends on exactly what is
        // installed.
        app = RuntimeEnvironment.getApplication();
        FakeDevice.reset();
        FakeDevice.runWorkInPlace();
    }

    @After
    public void tearDown() {
        // adsFreeIconHidesOnlyForPremium turns premium on, and a leftover true here would hide the
        // ads-free icon in later tests.
        e_2.P().setPremiumForTest(false);
    }

    private ActivityController<HomeActivity> buildHome() {
        // Every launch built here carries IS_SPLASH true. setup() takes the activity through
        // create, start and resume, and the idle lets work posted meanwhile finish, so the percent
        // text is final when read.
        Intent intent = new Intent(app, HomeActivity.class).putExtra("IS_SPLASH", true);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private HomeActivity startHome() {
        return buildHome().get();
    }

    private static String percent(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvPercent)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // idle() runs only tasks that are due now; delayed ones need idleFor, as the dashboard
        // test shows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Class<?> nextStarted(Activity activity) throws Exception {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk through the
        // starts in order; null means nothing more was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : Class.forName(next.getComponent().getClassName());
    }

    private static void clickDialogButton(int id) {
        // Acts on the most recent dialog, so it must follow directly the click that opened the
        // wanted one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Job 1: the share of installed apps whose permissions make them high or medium risk.
    @Test
    public void showsShareOfRiskyApps() throws Exception {
        // Worked case: of four apps, High and Medium are risky while Low and None (CAMERA without
        // the plus prefix) are not, so 2 of 4 gives "50%".
        FakeDevice.addDangerousPermissions(CALL_PHONE, CAMERA, READ_CALENDAR);
        FakeDevice.installApp("com.example.high", "High", "+" + CALL_PHONE);
        FakeDevice.installApp("com.example.medium", "Medium", "+" + CAMERA);
        FakeDevice.installApp("com.example.low", "Low", "+" + READ_CALENDAR);
        FakeDevice.installApp("com.example.none", "None", CAMERA);

        assertEquals("50%", percent(startHome()));
    }

    // Apps with no dangerous permission count nowhere; nothing to count shows 0%; each resume scans again.
    @Test
    public void shareLeavesOutAppsWithoutDangerousPermissionsAndRescansOnResume() throws Exception {
        FakeDevice.addDangerousPermissions(CALL_PHONE, CAMERA);
        // An app with no dangerous permission is left out of both counts, so with nothing to count
        // the label shows 0%.
        FakeDevice.installApp("com.example.plain", "Plain");
        ActivityController<HomeActivity> controller = buildHome();
        assertEquals("0%", percent(controller.get()));

        FakeDevice.installApp("com.example.high", "High", "+" + CALL_PHONE);
        FakeDevice.installApp("com.example.denied", "Denied", CAMERA);
        // The pause and resume scans again: Plain still counts nowhere, High is risky and Denied
        // is not, so 1 of 2 gives 50%.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("50%", percent(controller.get()));
    }

    // Job 2: each home item opens its screen; the ads-free icon shows the premium offer.
    @Test
    public void itemsOpenTheirScreens() throws Exception {
        HomeActivity activity = startHome();

        // Because nextStarted consumes each start, every assertion checks only the screen opened
        // by the item just clicked.
        click(activity, R.id.llAppPermission);
        assertEquals(AppPermissionActivity.class, nextStarted(activity));
        click(activity, R.id.llPerHistory);
        assertEquals(HistoryActivity.class, nextStarted(activity));
        click(activity, R.id.ncGroupPer);
        assertEquals(GroupHomeActivity.class, nextStarted(activity));
        // The group item also leaves this static flag set.
        assertTrue(PermissionLists.inGroupPermissions);
        click(activity, R.id.ncSpecialPer);
        assertEquals(SpecialPermissionActivity.class, nextStarted(activity));
        click(activity, R.id.nivRateApp);
        assertEquals(SettingsActivity.class, nextStarted(activity));
        // The ads-free icon shows a toast and starts no activity, so the queue is empty
        // afterwards.
        click(activity, R.id.nivAdsFree);
        assertEquals("Premium offer: Main screen cta", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));
    }

    @Test
    public void adsFreeIconHidesOnlyForPremium() {
        assertEquals(View.VISIBLE, startHome().findViewById(R.id.nivAdsFree).getVisibility());

        e_2.P().setPremiumForTest(true);
        // The flag is flipped before a second home screen is built, and that new screen hides the
        // icon.
        assertEquals(View.GONE, startHome().findViewById(R.id.nivAdsFree).getVisibility());
    }

    // Job 3: dashboard with the accessibility service off: ask, open its settings, come back with it on.
    @Test
    public void dashboardAsksForAccessibilityThenOpensDashboard() throws Exception {
        HomeActivity activity = startHome();
        ShadowActivity shadow = shadowOf(activity);

        // With the service off, the dashboard item shows the accessibility message dialog and
        // starts nothing until Proceed.
        click(activity, R.id.ncPermissionDashboard);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.accessibility_msg),
                ((TextView) dialog.findViewById(R.id.tvDesc)).getText().toString());
        assertNull(nextStarted(activity));

        clickDialogButton(R.id.tvProceed);
        // Proceed starts accessibility settings for a result with request code 29; the same intent
        // also appears once in the plain started-activity queue.
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.intent.getAction());
        assertEquals(29, settings.requestCode);
        assertEquals(settings.intent, shadow.getNextStartedActivity());
        assertNull(shadow.getNextStartedActivity());
        // TransparentActivity is started only after a delay, so the clock is moved 500 ms forward
        // before checking for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(TransparentActivity.class, nextStarted(activity));

        FakeDevice.enableAccessibilityService();
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // The result arrives with the service on and location already granted, so the dashboard
        // opens directly without the location dialog.
        shadow.receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals(BgAppServiceActivity.class, nextStarted(activity));
    }

    // With the service on, the location permission decides: dashboard, or the location dialog whose
    // Allow asks for it (request 29) and whose Skip opens the dashboard anyway.
    @Test
    public void dashboardWithAccessibilityOnDependsOnLocationPermission() throws Exception {
        FakeDevice.enableAccessibilityService();
        HomeActivity activity = startHome();

        // With the service on but location not granted, the dialog titled location_acc appears
        // instead of the dashboard.
        click(activity, R.id.ncPermissionDashboard);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.location_acc),
                ((TextView) dialog.findViewById(R.id.tvAccessTitle)).getText().toString());
        assertNull(nextStarted(activity));

        clickDialogButton(R.id.tvAllow);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(29, request.requestCode);
        assertEquals(ACCESS_FINE_LOCATION, request.requestedPermissions[0]);

        // A denied answer to request 29 leaves the location dialog showing, and Skip still opens
        // the dashboard.
        activity.onRequestPermissionsResult(29, new String[]{ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        clickDialogButton(R.id.tvSkip);
        assertEquals(BgAppServiceActivity.class, nextStarted(activity));

        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // Once location is granted, the same item opens the dashboard without any dialog.
        click(activity, R.id.ncPermissionDashboard);
        assertEquals(BgAppServiceActivity.class, nextStarted(activity));
    }
}
