/*
 * Tests the revert flow that starts from a history entry. setUp seeds three history entries,
 * tapNewestChange captures the intent the history screen sends to RevertActivity, and the tests
 * drive the revert button. With the accessibility service on, a revert hands the package and
 * target permission states to OverlayServiceForPermission and to the preferences. A later
 * CHANGES_APPLIED broadcast with ACCESSIBILITY_WORKED true then saves one new history entry and
 * finishes the screen. Without the service, or for an app targeting below 23, nothing is handed to
 * the service. newHistoryEntries isolates what a test added by removing the three seeded entries.
 */
package com.lorronia.permissionmanager.screens.revert;

import static com.lorronia.permissionmanager.screens.history.HistoryActivityTest.ALPHA;
import static com.lorronia.permissionmanager.screens.history.HistoryActivityTest.ALPHA_DAY1;
import static com.lorronia.permissionmanager.screens.history.HistoryActivityTest.ALPHA_DAY2;
import static com.lorronia.permissionmanager.screens.history.HistoryActivityTest.BETA_DAY2;
import static com.lorronia.permissionmanager.screens.history.HistoryActivityTest.history;
import static com.lorronia.permissionmanager.screens.history.HistoryActivityTest.writeHistory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.permissionmanager.FakeDevice;
import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.activities.TransparentActivity;
import com.lorronia.permissionmanager.application.BaseApplication;
import com.lorronia.permissionmanager.datalayers.model.HistoryDetails;
import com.lorronia.permissionmanager.datalayers.model.PermissionModel;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.screens.history.HistoryActivity;
import com.lorronia.permissionmanager.screens.history.HistoryActivityTest;
import com.lorronia.permissionmanager.services.OverlayServiceForPermission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import model.appinfo.AppPermissionGroup;

@RunWith(RobolectricTestRunner.class)
public class RevertActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Shared state is reset before the three entries are written, so every test starts from
        // the same history.
        HistoryActivityTest.resetState();
        app = RuntimeEnvironment.getApplication();
        writeHistory(ALPHA_DAY1, BETA_DAY2, ALPHA_DAY2);
    }

    /** Taps the newest change (Alpha, 18 December: camera turned off) and returns the intent, sent through a parcel. */
    private Intent tapNewestChange() {
        HistoryActivity activity = HistoryActivityTest.start();
        HistoryActivityTest.rows(activity);
        // Row index 1 is the entry these tests treat as newest, Alpha's camera change, which the
        // name and date assertions on the revert screen confirm.
        HistoryActivityTest.row(activity, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(activity).getNextStartedActivity();
        Parcel parcel = Parcel.obtain();
        open.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Writing the intent to a parcel and reading it back marshals every extra. The Parcelable
        // models must therefore survive the same round trip they face between components, instead
        // of being handed over as the same objects.
        Intent sent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The recreated intent unparcels its extras lazily and needs a class loader that can find
        // the app's Parcelable classes, such as PermissionModel and HistoryDetails.
        sent.setExtrasClassLoader(getClass().getClassLoader());
        return sent;
    }

    private RevertActivity openRevert() {
        return Robolectric.buildActivity(RevertActivity.class, tapNewestChange()).setup().get();
    }

    private void changesApplied(boolean worked) {
        app.sendBroadcast(new Intent("com.lorronia.permissionmanager.CHANGES_APPLIED")
                .putExtra("ACCESSIBILITY_WORKED", worked).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Set<String> newHistoryEntries() {
        Set<String> entries = history();
        // Removing the three seeded entries leaves only what the revert under test wrote.
        entries.removeAll(Arrays.asList(ALPHA_DAY1, BETA_DAY2, ALPHA_DAY2));
        return entries;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tapOpensRevertShowingTheChangeAndRevertingHandsItToTheServiceThenSavesIt() {
        FakeDevice.enableAccessibilityService();
        Intent open = tapNewestChange();

        assertEquals(RevertActivity.class.getName(), open.getComponent().getClassName());
        // The intent carries the changed permission list and the history record; reading them
        // proves both came through the parcel intact.
        ArrayList<PermissionModel> perList = open.getParcelableArrayListExtra("perList");
        assertEquals("Camera", perList.get(0).getPermissionName());
        assertEquals(ALPHA, ((HistoryDetails) open.getParcelableExtra("historyData")).getPackageName());

        RevertActivity revert = Robolectric.buildActivity(RevertActivity.class, open).setup().get();
        assertEquals("Alpha", text(revert.getWindow().getDecorView(), R.id.tvAppName));
        assertEquals("18 December 2026", text(revert.getWindow().getDecorView(), R.id.tvDate));
        RecyclerView permissions = revert.findViewById(R.id.rvPermission);
        permissions.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        permissions.layout(0, 0, 1080, 1920);
        View row = permissions.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Camera", text(row, R.id.tvPermissionName));
        // The row shows the recorded change: camera was Allowed before and is Denied now, so
        // reverting targets Allowed.
        assertEquals("Before: Allowed, now: Denied", text(row, R.id.tvStatus));

        revert.findViewById(R.id.btnRevert).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the overlay service gets the package and the target states, in revert mode
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(OverlayServiceForPermission.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getBooleanExtra("FROM_REVERT", false));
        assertEquals(ALPHA, service.getStringExtra("PACKAGE_NAME"));
        ArrayList<AppPermissionGroup> groups = service.getParcelableArrayListExtra("PERMISSION_LIST");
        assertEquals("Camera", groups.get(0).getLabel());
        // isEnabled true is the target state, the opposite of the current Denied.
        assertTrue(groups.get(0).isEnabled());
        // the accessibility service reads the same target back from the prefs
        List<AppPermissionGroup> forService = ((BaseApplication) app).getAccessibilityPermissions();
        assertEquals(1, forService.size());
        assertEquals("Camera", forService.get(0).getLabel());
        assertTrue(forService.get(0).isEnabled());
        assertTrue(AppPref.getInstance(app).getValue("CALLED_FOR_PERMISSION", false));
        // which announces the run to the accessibility service
        Robolectric.buildService(OverlayServiceForPermission.class, service).create().startCommand(0, 1);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent announce = broadcasts.get(broadcasts.size() - 1);
        assertEquals("permissionmanager.Permission.start", announce.getAction());
        assertEquals(ALPHA, announce.getStringExtra("PACKAGE_NAME"));
        // and the app's settings page opens for it to work on
        Intent settings = shadowOf(revert).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + ALPHA, settings.getDataString());

        // the service reports the changes applied: the revert is saved, risks swapped, state inverted
        changesApplied(true);
        Set<String> saved = newHistoryEntries();
        assertEquals(1, saved.size());
        String entry = saved.iterator().next();
        assertTrue(entry, entry.startsWith(ALPHA + ","));
        assertTrue(entry, entry.endsWith(",2,3,Camera:android.permission-group.CAMERA:true"));
        assertTrue(revert.isFinishing());
    }

    @Test
    public void withoutTheAccessibilityServiceRevertAsksToTurnItOn() {
        RevertActivity revert = openRevert();

        revert.findViewById(R.id.btnRevert).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvProceed).performClick();

        ShadowActivity.IntentForResult settings = shadowOf(revert).getNextStartedActivityForResult();
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", settings.intent.getAction());
        // Without the service, Proceed asks for accessibility settings under request code 11 and,
        // after 500 ms, starts TransparentActivity.
        assertEquals(11, settings.requestCode);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(TransparentActivity.class.getName(),
                shadowOf(revert).getNextStartedActivity().getComponent().getClassName());
        // nothing was handed to the service
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(AppPref.getInstance(app).getStringSet("PERMISSION_LIST_FOR_ACCESSIBILITY", new HashSet<>()).isEmpty());
    }

    @Test
    public void appsTargetingBelow23AreSentToTheirSettingsPage() {
        FakeDevice.enableAccessibilityService();
        // Alpha is reinstalled with 22 as its target; such apps get their settings page after
        // Proceed instead of a service run.
        FakeDevice.installApp(ALPHA, "Alpha", 22, false, 0L, false);
        RevertActivity revert = openRevert();

        revert.findViewById(R.id.btnRevert).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvProceed).performClick();

        Intent settings = shadowOf(revert).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + ALPHA, settings.getDataString());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void onlyAWorkedAnswerToARunningRevertIsSavedAndOnlyOnce() {
        FakeDevice.enableAccessibilityService();
        // This first screen never presses revert, so the broadcast below finds no revert running.
        RevertActivity revert = openRevert();

        // an answer with no revert running saves nothing
        changesApplied(true);
        assertTrue(newHistoryEntries().isEmpty());

        revert = openRevert();
        revert.findViewById(R.id.btnRevert).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A failed answer saves nothing and leaves the screen open.
        changesApplied(false);
        assertTrue(newHistoryEntries().isEmpty());
        assertFalse(revert.isFinishing());

        changesApplied(true);
        // Two worked answers in a row still add only one entry.
        changesApplied(true);
        assertEquals(1, newHistoryEntries().size());
    }
}
