/*
 * Drives DetailActivity under Robolectric against a FakeDevice holding one app that requests
 * camera and microphone, and checks what the screen shows and what each button hands to other
 * components. Each test opens the screen through startDetail, finds group rows with groupSwitch
 * after forcing a layout, and presses buttons and dialog entries through click and clickInDialog,
 * which drain the main looper so posted work has run before the assertions. Results are read back
 * from AppPref, from the intents the activity started, and from the application's recorded
 * broadcasts through lastBroadcast. The automatic-apply and force-stop tests carry on through the
 * overlay services and the SplashScreenExtra service's window overlay, with parcelled copying each
 * intent as delivery through a Parcel would.
 */
package com.lorronia.permissionmanager.screens.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;


import com.lorronia.permissionmanager.FakeDevice;
import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.screens.splash.core.SplashScreenExtra;
import com.lorronia.permissionmanager.activities.TransparentActivity;
import com.lorronia.permissionmanager.screens.home.HomeActivity;
import com.lorronia.permissionmanager.screens.keep.CalroTorActivity;
import com.lorronia.permissionmanager.services.OverlayServiceForForceStop;
import com.lorronia.permissionmanager.services.OverlayServiceForPermission;

import model.appinfo.AppPermissionGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

/**
 * The detail screen of one installed app: header, risk and permission groups, and its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    /**
     * The package setUp installs and most tests open; any other name, such as com.example.gone, is
     * not installed unless a test installs it.
     */
    static final String PKG = "com.example.camapp";

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Clears what earlier tests left on the fake device, then declares the two permissions
        // before the app that requests them is installed.
        FakeDevice.reset();
        FakeDevice.addPermission(Manifest.permission.CAMERA, Manifest.permission_group.CAMERA, null);
        FakeDevice.addPermission(Manifest.permission.RECORD_AUDIO, Manifest.permission_group.MICROPHONE, null);
        // The camera starts granted, so its switch is on and one click on it is a change that
        // turns it off.
        installCamApp(true);
    }

    /** An app "Cam App" targeting API 34 that asks for the camera, granted or not, and the microphone. */
    private static void installCamApp(boolean cameraGranted) {
        // A leading plus marks a permission as granted: with cameraGranted true the list is
        // "+android.permission.CAMERA" and "android.permission.RECORD_AUDIO", which is why Camera
        // shows checked and Microphone unchecked. Calling it again with false is how the tests
        // make the device report the camera as denied after a trip to Settings.
        FakeDevice.installApp(PKG, "Cam App", 34, false, 1_700_000_000_000L, false,
                (cameraGranted ? "+" : "") + Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Puts the package in the PACKAGE_NAME extra, runs create, start and resume through setup,
     * then idles the main looper so work posted during startup has finished before the caller
     * asserts.
     */
    static ActivityController<DetailActivity> startDetail(String pkg) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra("PACKAGE_NAME", pkg);
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * A RecyclerView attaches no row views until it is measured and laid out, so this forces a
     * pass 1080 pixels wide and at most 1920 high; getChildCount afterwards counts only the rows
     * that fit in that height.
     */
    static RecyclerView groupList(DetailActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rvPermissionList);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The switch of the group row whose header reads label. */
    public static SwitchCompat groupSwitch(DetailActivity activity, String label) {
        RecyclerView list = groupList(activity);
        // Only the rows laid out by groupList are searched, so a group lying below the first 1920
        // pixels is reported as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tvListHeader)).getText().toString().equals(label)) {
                return row.findViewById(R.id.switchPermission);
            }
        }
        throw new AssertionError("no group row " + label);
    }

    public static void click(DetailActivity activity, int id) {
        // Idling after the click lets any dialog, started intent or posted step the click causes
        // be in place before the next assertion.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void clickInDialog(int id) {
        // Acts on the most recently shown dialog, so it must follow the click that opened it; a
        // dialog opened later becomes the target instead.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsHeaderRiskAndPermissionGroupsOfTheApp() {
        DetailActivity activity = startDetail(PKG).get();

        assertEquals("Cam App", ((TextView) activity.findViewById(R.id.tvAppName)).getText().toString());
        assertEquals(PKG, ((TextView) activity.findViewById(R.id.tvPackageName)).getText().toString());
        // Only non-emptiness is checked, so the date format is not pinned by this test.
        assertFalse(((TextView) activity.findViewById(R.id.tvInstalledDate)).getText().toString().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cpbRiskValue).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvPackageNotFound).getVisibility());

        // Two rows, one for each group requested in setUp: CAMERA and MICROPHONE.
        assertEquals(2, groupList(activity).getAdapter().getItemCount());
        assertTrue(groupSwitch(activity, "Camera").isChecked());
        assertFalse(groupSwitch(activity, "Microphone").isChecked());
    }

    @Test
    public void applyAutomaticallyHandsTheChangesToTheServiceAndSavesTheResultToHistory() {
        // The service is enabled and connected before the screen opens; with it off, the automatic
        // path asks for it instead, as the service-off test shows.
        FakeDevice.enableAccessibilityService();
        SplashScreenExtra service = Robolectric.buildService(SplashScreenExtra.class).create().get();
        service.onServiceConnected();
        ActivityController<DetailActivity> controller = startDetail(PKG);
        DetailActivity activity = controller.get();

        // Turning the granted camera off is the only change the Apply dialog's automatic choice
        // has to hand over.
        groupSwitch(activity, "Camera").performClick();
        click(activity, R.id.btnApply);
        clickInDialog(R.id.tvAutomatic);

        // What the app hands over: the list for the service, the request flag, the overlay
        // service with the changed groups, and the app's settings page.
        AppPref pref = AppPref.getInstance(context);
        // One entry for the one changed group, as the literal string "Camera,false,changedNode".
        assertEquals(Collections.singleton("Camera,false,changedNode"),
                pref.getStringSet("PERMISSION_LIST_FOR_ACCESSIBILITY", null));
        assertTrue(pref.getValue("CALLED_FOR_PERMISSION", false));
        // getNextStartedService takes the first entry of the started-services queue, so the
        // overlay service is the first service the activity started.
        Intent overlay = shadowOf(activity).getNextStartedService();
        assertEquals(OverlayServiceForPermission.class.getName(), overlay.getComponent().getClassName());
        assertEquals(PKG, overlay.getStringExtra("PACKAGE_NAME"));
        // PERMISSION_LIST carries only the changed group, with its target state false; the
        // unchanged microphone is not in it.
        ArrayList<AppPermissionGroup> groups = overlay.getParcelableArrayListExtra("PERMISSION_LIST");
        assertEquals(1, groups.size());
        assertEquals("Camera", groups.get(0).getLabel());
        assertFalse(groups.get(0).isEnabled());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + PKG, settings.getDataString());
        // Pausing and stopping models leaving the screen for Settings; the later restart and
        // resume model coming back.
        controller.pause().stop();

        // The overlay service announces the run; the accessibility service shows its overlay
        // while it turns the camera off in Settings.
        Robolectric.buildService(OverlayServiceForPermission.class, parcelled(overlay)).create().startCommand(0, 1);
        // The overlay service was started above with a parcelled copy of the intent, so its group
        // list was read back from a Parcel; startCommand(0, 1) passes no flags and start id 1, and
        // lastBroadcast fails the test if the start broadcast was not sent.
        Intent start = lastBroadcast("permissionmanager.Permission.start");
        assertEquals(PKG, start.getStringExtra("PACKAGE_NAME"));
        shadowOf(Looper.getMainLooper()).idle();
        // Reinstalling without the plus makes the device report the camera as denied before the
        // looper clock moves on and the service finishes its run.
        installCamApp(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        View result = overlayView(service);
        assertEquals(context.getString(R.string.result_success_text),
                ((TextView) result.findViewById(R.id.tvStatusText)).getText().toString());
        // Done on the result overlay must broadcast CHANGES_APPLIED with ACCESSIBILITY_WORKED
        // true; the default of false makes a missing extra fail.
        result.findViewById(R.id.btnDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lastBroadcast("com.lorronia.permissionmanager.CHANGES_APPLIED").getBooleanExtra("ACCESSIBILITY_WORKED", false));

        // Back on the screen: the change is in the history and the switch shows the new state.
        controller.restart().resume();
        // Returning to the screen is what writes the history and refreshes the switches from the
        // new grants.
        shadowOf(Looper.getMainLooper()).idle();
        Set<String> history = pref.getStringSet("HISTORY_APPS", Collections.emptySet());
        assertEquals(1, history.size());
        String entry = history.iterator().next();
        // Only the package prefix and the label, group and new-state suffix of the entry are
        // pinned; what lies between is not checked.
        assertTrue(entry, entry.startsWith(PKG + ","));
        assertTrue(entry, entry.endsWith(",Camera:android.permission-group.CAMERA:false"));
        assertFalse(groupSwitch(activity, "Camera").isChecked());
    }

    @Test
    public void applyByHandOpensTheAppSettingsAndSavesWhatChangedThere() {
        ActivityController<DetailActivity> controller = startDetail(PKG);
        DetailActivity activity = controller.get();

        groupSwitch(activity, "Camera").performClick();
        click(activity, R.id.btnApply);
        clickInDialog(R.id.tvManual);

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + PKG, settings.getDataString());
        // The manual path starts no service, so the queue is empty.
        assertNull(shadowOf(activity).getNextStartedService());

        // The user turns the camera off in Settings and comes back.
        controller.pause().stop();
        // The grant changes while the screen is stopped; the history entry is only asserted after
        // resume, so it is written from what the device reports on return.
        installCamApp(false);
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();

        Set<String> history = AppPref.getInstance(context).getStringSet("HISTORY_APPS", Collections.emptySet());
        assertEquals(1, history.size());
        assertTrue(history.iterator().next().endsWith(",Camera:android.permission-group.CAMERA:false"));
    }

    @Test
    public void applyAutomaticallyWithTheServiceOffAsksForItAndOpensAccessibilitySettingsWithTheHint() {
        DetailActivity activity = startDetail(PKG).get();

        groupSwitch(activity, "Camera").performClick();
        click(activity, R.id.btnApply);
        clickInDialog(R.id.tvAutomatic);
        // With the service off nothing is started yet; a dialog with a proceed entry appears
        // instead.
        assertNull(shadowOf(activity).getNextStartedService());
        clickInDialog(R.id.tvProceed);

        // Accessibility settings open at once on proceed.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // The TransparentActivity hint is only looked for after the looper clock moves 500
        // milliseconds, so it is started through delayed work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(TransparentActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forceStopStartsTheOverlayServiceWhichAnnouncesTheRunToTheAccessibilityService() {
        FakeDevice.enableAccessibilityService();
        SplashScreenExtra service = Robolectric.buildService(SplashScreenExtra.class).create().get();
        service.onServiceConnected();
        DetailActivity activity = startDetail(PKG).get();

        click(activity, R.id.btnForceStop);

        // Passing true as the default makes the next assertion fail if CALLED_FOR_PERMISSION was
        // never written, so it must be stored as false.
        assertTrue(AppPref.getInstance(context).getValue("CALLED_FOR_FORCE_STOP", false));
        assertFalse(AppPref.getInstance(context).getValue("CALLED_FOR_PERMISSION", true));
        Intent overlay = shadowOf(activity).getNextStartedService();
        assertEquals(OverlayServiceForForceStop.class.getName(), overlay.getComponent().getClassName());
        // The activity queue next holds the app's own page, matched here by its package: data
        // string.
        assertEquals("package:" + PKG, shadowOf(activity).getNextStartedActivity().getDataString());

        Robolectric.buildService(OverlayServiceForForceStop.class, parcelled(overlay)).create().startCommand(0, 1);
        // The force-stop overlay service, given the parcelled intent, announces the run with the
        // package as PACKAGE_NAME.
        assertEquals(PKG, lastBroadcast("permissionmanager.ForceStop.start").getStringExtra("PACKAGE_NAME"));

        // The accessibility service shows its overlay over Settings; Done ends the run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After ten seconds of looper time, the overlay is found by its Done button and must name
        // the app.
        View forceStop = overlayView(service);
        assertEquals("Cam App", ((TextView) forceStop.findViewById(R.id.tvAppName)).getText().toString());
        forceStop.findViewById(R.id.btnDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the presence of these two stop broadcasts is checked; lastBroadcast asserts it and
        // the return value is not used.
        lastBroadcast("permissionmanager.services.OverlayServiceForForceStop.stop");
        assertFalse(AppPref.getInstance(context).getValue("CALLED_FOR_FORCE_STOP", true));
        lastBroadcast("permissionmanager.ForceStop.stop");
    }

    @Test
    public void keepAddsTheAppToTheKeptListAndOpensIt() {
        DetailActivity activity = startDetail(PKG).get();

        click(activity, R.id.btnKeep);
        // The keep dialog shows the app's name before the user confirms.
        assertEquals("Cam App", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvAppName)).getText().toString());
        clickInDialog(R.id.tvKeep);

        // KEEP_APPS must hold exactly this one package after the confirm.
        assertEquals(Collections.singleton(PKG), AppPref.getInstance(context).getStringSet("KEEP_APPS", null));
        assertEquals(CalroTorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void infoShowsItsDialogAndBackWithUnsavedChangesAsksBeforeDiscarding() {
        DetailActivity activity = startDetail(PKG).get();

        click(activity, R.id.iBtnInfo);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tvOk));
        clickInDialog(R.id.tvOk);

        groupSwitch(activity, "Camera").performClick();
        // With an unsaved switch change, Back shows a dialog instead of finishing; only its exit
        // entry finishes the screen.
        click(activity, R.id.iBtnBack);
        assertFalse(activity.isFinishing());
        clickInDialog(R.id.tvExit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAppThatIsGoneShowsNotFoundAndApplyWithoutChangesAsksForOne() {
        // This package is never installed, so the screen shows its not-found text and hides the
        // bottom buttons.
        DetailActivity gone = startDetail("com.example.gone").get();
        assertEquals(View.VISIBLE, gone.findViewById(R.id.tvPackageNotFound).getVisibility());
        assertEquals(View.GONE, gone.findViewById(R.id.llBottomContainer).getVisibility());

        FakeDevice.enableAccessibilityService();
        DetailActivity activity = startDetail(PKG).get();
        // No switch was clicked, so the automatic choice finds nothing to hand over, shows the
        // please_make_some_changes toast and starts no service.
        click(activity, R.id.btnApply);
        clickInDialog(R.id.tvAutomatic);
        assertEquals(context.getString(R.string.please_make_some_changes), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void forceStopNeedsTheAccessibilityServiceAndAnAppThatRuns() {
        // The service is still off in this half, so force stop shows a dialog with a proceed entry
        // and starts nothing.
        DetailActivity activity = startDetail(PKG).get();
        click(activity, R.id.btnForceStop);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tvProceed));
        assertNull(shadowOf(activity).getNextStartedService());

        FakeDevice.enableAccessibilityService();
        // FLAG_STOPPED on the installed package marks it as not running, so force stop only shows
        // the force_stop_enable toast and starts no service.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(PKG).applicationInfo.flags |= ApplicationInfo.FLAG_STOPPED;
        DetailActivity stopped = startDetail(PKG).get();
        click(stopped, R.id.btnForceStop);
        assertEquals(context.getString(R.string.force_stop_enable), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(stopped).getNextStartedService());
    }

    @Test
    public void aKeptAppCannotBeKeptAgain() {
        // The package is in the kept list before the screen opens, so its Keep button starts out
        // disabled.
        AppPref.getInstance(context).setStringSet("KEEP_APPS", Collections.singleton(PKG));
        DetailActivity activity = startDetail(PKG).get();
        assertFalse(activity.findViewById(R.id.btnKeep).isEnabled());
    }

    @Test
    public void leavingGoesHomeWhenOpenedFromTheInstallNotificationAndAFailedRunLeavesTheScreen() {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("PACKAGE_NAME", PKG);
        intent.putExtra("LAUNCHED_FROM_INSTALL_NOTIFICATION", true);
        // Built without startDetail, with the install-notification flag set; Back then opens
        // HomeActivity and finishes rather than just finishing.
        DetailActivity fromNotification = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        click(fromNotification, R.id.iBtnBack);
        assertEquals(HomeActivity.class.getName(), shadowOf(fromNotification).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fromNotification.isFinishing());

        DetailActivity activity = startDetail(PKG).get();
        // The broadcast is limited to this app's package; with isAccessibilitySuccess false the
        // open screen finishes once the looper has run its receiver.
        context.sendBroadcast(new Intent("permissionmanager.displayAd").setPackage(context.getPackageName())
                .putExtra("isAccessibilitySuccess", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAppTargetingBelow23IsEditedByHandAndAClosedScreenHearsNoMoreRuns() {
        // Targets API 22 with the camera granted; for such an app the Apply button reads
        // edit_manually.
        FakeDevice.installApp("com.example.old", "Old", 22, false, 0L, false, "+" + Manifest.permission.CAMERA);
        ActivityController<DetailActivity> controller = startDetail("com.example.old");
        assertEquals(context.getString(R.string.edit_manually), ((TextView) controller.get().findViewById(R.id.btnApply)).getText().toString());

        controller.pause().stop().destroy();
        // After destroy no receiver registered on the application still filters for
        // permissionmanager.displayAd, so a closed screen hears no more of these broadcasts.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(wrapper.getIntentFilter().hasAction("permissionmanager.displayAd"));
        }
    }

    /** The intent as the system delivers it to another component: through a Parcel. */
    public static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start so createFromParcel reads back what writeToParcel just wrote rather
        // than starting at the end of the data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The copy is complete once created, so the parcel can go back to the pool.
        parcel.recycle();
        return copy;
    }

    public static Intent lastBroadcast(String action) {
        Intent found = null;
        // Scans every broadcast the application has sent in order and keeps the last match, so a
        // repeated action yields its newest intent.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) found = intent;
        }
        assertNotNull(action, found);
        return found;
    }

    /** The overlay the accessibility service put on the screen. */
    static View overlayView(SplashScreenExtra service) {
        // The overlay is looked up in the window manager of the service that added it.
        WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = Shadow.extract(wm);
        // Picks the first added view that contains a btnDone; both the result overlay and the
        // force-stop overlay have one.
        for (View view : shadow.getViews()) {
            if (view.findViewById(R.id.btnDone) != null) return view;
        }
        throw new AssertionError("no overlay");
    }
}
