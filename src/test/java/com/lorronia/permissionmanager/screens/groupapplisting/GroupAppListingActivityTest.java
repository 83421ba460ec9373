/*
 * Robolectric tests drive the screen that lists a permission group's apps and read its
 * RecyclerView rows by the app name each row shows. The helpers pass one activity around: start
 * builds and idles it, rows lays the list out so every row exists, and toggle, appNames and
 * applyText act on those rows. setUp installs three apps that use the contacts group. A permission
 * with a leading "+" is one the app holds, as the asserted switch states show. AsyncTask work runs
 * inline, so loading finishes inside start, while searches run on the filter's own thread and must
 * be waited for.
 */
package com.lorronia.permissionmanager.screens.groupapplisting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.permissionmanager.FakeDevice;
import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.activities.TransparentActivity;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.model.PermissionGroupDetails;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupAppListingActivityTest {

    private GroupAppListingActivity activity;

    @Before
    public void setUp() throws Exception {
        FakeDevice.reset();
        FakeDevice.grantOwnPermissions();
        FakeDevice.addPermissionGroups();
        // CONTACTS risk: READ_CONTACTS 2, WRITE_CONTACTS 3.
        FakeDevice.installApp("com.example.zeta", "Zeta Notes", 33, false, 0L, true,
                "+android.permission.READ_CONTACTS");
        // alpha Mail holds neither contacts permission, so its row has the one switch that is off.
        // Its lowercase name is ordered without regard to case, as the Z-to-A result below shows.
        FakeDevice.installApp("com.example.alpha", "alpha Mail", 33, false, 0L, true,
                "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS");
        // Mid Chat holds WRITE_CONTACTS, the higher contacts risk, which puts it ahead of Zeta
        // Notes in the risk sort. Its CAMERA grant lies outside the group shown here.
        FakeDevice.installApp("com.example.mid", "Mid Chat", 33, false, 0L, true,
                "+android.permission.WRITE_CONTACTS", "+android.permission.CAMERA");
        // Running AsyncTask work on the calling thread makes the group load complete inside start
        // instead of waiting on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Builds the launch intent under the two extra keys the screen reads. The two counts passed
     * are literals, the same for every group.
     */
    static Intent groupIntent(String group, String label) {
        return new Intent(RuntimeEnvironment.getApplication(), GroupAppListingActivity.class)
                .putExtra("PERMISSION_GROUP_DETAILS", new PermissionGroupDetails(group, label, 2, 3))
                .putExtra("PERMISSION_COLOR_DETAILS", R.color.text_col);
    }

    /**
     * setup takes the activity through create, start, resume and visible. Idling the main looper
     * then runs whatever was posted to it meanwhile.
     */
    static GroupAppListingActivity start(Intent intent) {
        GroupAppListingActivity activity = Robolectric.buildActivity(GroupAppListingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * A RecyclerView only creates children for the space it is given, so the list is measured and
     * laid out at 1080 by 10000 pixels, which fits every row of these small lists. The children
     * come back in their on-screen order.
     */
    static List<View> rows(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            rows.add(((ViewGroup) list).getChildAt(i));
        }
        return rows;
    }

    static List<String> appNames(GroupAppListingActivity activity) {
        List<String> names = new ArrayList<>();
        for (View row : rows(activity.findViewById(R.id.rvPermissionList))) {
            names.add(((TextView) row.findViewById(R.id.tvListHeader)).getText().toString());
        }
        return names;
    }

    /**
     * Throws instead of returning null, so a missing app fails with its name rather than with a
     * later NullPointerException.
     */
    static View row(GroupAppListingActivity activity, String name) {
        for (View row : rows(activity.findViewById(R.id.rvPermissionList))) {
            if (name.equals(((TextView) row.findViewById(R.id.tvListHeader)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Clicks the row's switch as a user would, so the screen's own change handling runs and the
     * Apply button's count follows.
     */
    static void toggle(GroupAppListingActivity activity, String name) {
        row(activity, name).findViewById(R.id.switchPermission).performClick();
    }

    static String applyText(GroupAppListingActivity activity) {
        return ((TextView) activity.findViewById(R.id.btnApplyChanges)).getText().toString();
    }

    /** The search filter runs on the Filter's own thread and publishes on the main looper. */
    private void search(String text, int expectedRows) throws InterruptedException {
        ((TextView) activity.findViewById(R.id.edtSearch)).setText(text);
        // Polls up to 200 times at 10 ms, about two seconds, idling the main looper on each pass
        // so the published result is applied. It stops early once the row count matches. It does
        // not fail on a timeout and leaves that to the caller's assertions.
        RecyclerView list = activity.findViewById(R.id.rvPermissionList);
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() != expectedRows; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listsTheAppsOfTheGroupAllowedFirstAndByName() {
        activity = start(groupIntent("android.permission-group.CONTACTS", "Contacts"));

        assertEquals("Contacts", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        // Mid Chat and Zeta Notes hold a contacts permission and are sorted by name ahead of alpha
        // Mail, which holds none.
        assertEquals(Arrays.asList("Mid Chat", "Zeta Notes", "alpha Mail"), appNames(activity));
        assertTrue(((SwitchCompat) row(activity, "Mid Chat").findViewById(R.id.switchPermission)).isChecked());
        assertTrue(!((SwitchCompat) row(activity, "alpha Mail").findViewById(R.id.switchPermission)).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnApplyChanges).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pbLoading).getVisibility());
        // With no pending change the button text carries no count in brackets.
        assertEquals("Apply changes", applyText(activity));
    }

    @Test
    public void aGroupNoAppUsesShowsNoApps() {
        // None of the installed apps declares a calendar permission, so the empty message shows
        // and there is nothing to apply.
        activity = start(groupIntent("android.permission-group.CALENDAR", "Calendar"));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoAppsFound).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnApplyChanges).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pbLoading).getVisibility());
    }

    @Test
    public void searchFiltersByNameAndClearShowsAllAgain() throws Exception {
        activity = start(groupIntent("android.permission-group.CONTACTS", "Contacts"));

        // Upper-case "ZET" matches "Zeta Notes", so the name match ignores case.
        search("ZET", 1);
        assertEquals(Arrays.asList("Zeta Notes"), appNames(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iBtnClearText).getVisibility());

        // A toggle on a filtered row marks the app it shows.
        toggle(activity, "Zeta Notes");
        assertEquals("Apply changes (1)", applyText(activity));

        // Clearing puts an empty search text back, and the filter's result restores all three
        // rows. Zeta Notes was allowed and was switched off while filtered, so after the clear its
        // switch still shows the pending choice.
        activity.findViewById(R.id.iBtnClearText).performClick();
        search("", 3);
        assertEquals(Arrays.asList("Mid Chat", "Zeta Notes", "alpha Mail"), appNames(activity));
        assertTrue(!((SwitchCompat) row(activity, "Zeta Notes").findViewById(R.id.switchPermission)).isChecked());
    }

    /** Runs a search's filtering step, as the filter's own thread does, without publishing it. */
    public static int countAfterFilteringOnly(View list, String query) throws Exception {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
        // performFiltering is protected on Filter, so it is reached by reflection. Calling it
        // directly skips publishResults, the step that hands a result to the adapter.
        Method filtering = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        filtering.setAccessible(true);
        filtering.invoke(((Filterable) adapter).getFilter(), query);
        // This reads the adapter's current count. An unchanged total therefore shows that the
        // filtering step alone left the displayed rows as they were.
        return adapter.getItemCount();
    }

    @Test
    public void aSearchChangesTheRowsOnlyWhenItsResultIsPublished() throws Exception {
        activity = start(groupIntent("android.permission-group.CONTACTS", "Contacts"));
        // All three rows remain, although only Zeta Notes matches "zet".
        assertEquals(3, countAfterFilteringOnly(activity.findViewById(R.id.rvPermissionList), "zet"));
    }

    @Test
    public void sortReordersTheApps() {
        activity = start(groupIntent("android.permission-group.CONTACTS", "Contacts"));

        activity.findViewById(R.id.iBtnSort).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rgBtnNameZ2A).performClick();
        dialog.findViewById(R.id.tvSave).performClick();
        // Idling lets the saved choice reach the list before the rows are read again.
        shadowOf(Looper.getMainLooper()).idle();

        // Name Z to A ignores case: Zeta, Mid, alpha.
        assertEquals(Arrays.asList("Zeta Notes", "Mid Chat", "alpha Mail"), appNames(activity));

        activity.findViewById(R.id.iBtnSort).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rgBtnRiskH2L).performClick();
        dialog.findViewById(R.id.tvSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Risk 3 before risk 2 among the allowed apps; the denied app stays last.
        assertEquals(Arrays.asList("Mid Chat", "Zeta Notes", "alpha Mail"), appNames(activity));

        // After a sort, pending changes are counted against the loaded states.
        toggle(activity, "alpha Mail");
        toggle(activity, "Zeta Notes");
        assertEquals("Apply changes (2)", applyText(activity));
        toggle(activity, "alpha Mail");
        assertEquals("Apply changes (1)", applyText(activity));
    }

    @Test
    public void anAppBuiltBeforeRuntimePermissionsComesLastAndOpensItsSettings() {
        // The third argument is the app's target SDK. LOLLIPOP_MR1 predates runtime permissions,
        // so this app's grant is not switchable here. It is listed after every other app despite
        // holding READ_CONTACTS and having the first name alphabetically.
        FakeDevice.installApp("com.example.old", "Aardvark Old", Build.VERSION_CODES.LOLLIPOP_MR1, false, 0L, true,
                "+android.permission.READ_CONTACTS");
        activity = start(groupIntent("android.permission-group.CONTACTS", "Contacts"));

        assertEquals(Arrays.asList("Mid Chat", "Zeta Notes", "alpha Mail", "Aardvark Old"), appNames(activity));
        View old = row(activity, "Aardvark Old");
        assertEquals(View.INVISIBLE, old.findViewById(R.id.switchPermission).getVisibility());

        // The settings button first asks through a dialog. Proceeding starts the app-details
        // settings for this package.
        old.findViewById(R.id.iBtnOpenSetting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvProceed).performClick();

        assertEquals("com.example.old", settingsPackage(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void aPermissionRowShowsItsDetails() {
        activity = start(groupIntent("android.permission-group.CONTACTS", "Contacts"));

        View alpha = row(activity, "alpha Mail");
        // Clicking the row shows the permissions the app declares in this group as a nested list.
        // rows then lays that inner list out in the same way as the main one.
        alpha.performClick();
        List<View> children = rows(alpha.findViewById(R.id.rvPermissionDetail));
        // Highest risk first: WRITE_CONTACTS (3), READ_CONTACTS (2).
        assertEquals(2, children.size());
        assertEquals("Modify your contacts", ((TextView) children.get(0).findViewById(R.id.tvListChild)).getText().toString());

        // Tapping the second permission, READ_CONTACTS, opens a dialog with its short name, label
        // and description.
        children.get(1).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("READ_CONTACTS", ((TextView) dialog.findViewById(R.id.tvPermissionName)).getText().toString());
        assertEquals("Read your contacts", ((TextView) dialog.findViewById(R.id.tvPermissionLabel)).getText().toString());
        assertEquals("Allows the app to read your contacts.", ((TextView) dialog.findViewById(R.id.tvPermissionDesc)).getText().toString());
    }

    @Test
    public void togglesAreKeptAsPendingChanges() {
        activity = start(groupIntent("android.permission-group.CONTACTS", "Contacts"));

        // Each toggle is compared with the state loaded for its app. alpha Mail on and then Mid
        // Chat off give one and then two pending changes.
        toggle(activity, "alpha Mail");
        assertEquals("Apply changes (1)", applyText(activity));
        toggle(activity, "Mid Chat");
        assertEquals("Apply changes (2)", applyText(activity));
        // Switching an app back drops it from the pending changes.
        toggle(activity, "alpha Mail");
        assertEquals("Apply changes (1)", applyText(activity));
        toggle(activity, "Mid Chat");
        assertEquals("Apply changes", applyText(activity));
    }

    /**
     * Goes through every broadcast the application sent and keeps the last one with the action, or
     * null if there is none. Tests use it to read the latest progress count and to check that a
     * run never started.
     */
    private static Intent lastBroadcast(String action) {
        Intent last = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }

    /**
     * Asserts that the intent opens app-details settings, then returns the package from its
     * "package:" URI, which is the part after the scheme.
     */
    private static String settingsPackage(Intent intent) {
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        return intent.getData().getSchemeSpecificPart();
    }

    @Test
    public void applyHandsEachChangeToTheServiceThroughTheAppsSettings() {
        FakeDevice.enableAccessibilityService();
        activity = start(groupIntent("android.permission-group.CONTACTS", "Contacts"));
        toggle(activity, "alpha Mail");
        toggle(activity, "Mid Chat");

        // Apply stores the group label and the run flags in prefs, broadcasts a start with the
        // number of apps to change (2 here), and opens the first app's settings.
        activity.findViewById(R.id.btnApplyChanges).performClick();

        AppPref pref = AppPref.getInstance(activity);
        assertEquals("Contacts", pref.getValue("GROUP_NAME_FOR_ACCESSIBILITY", ""));
        assertTrue(pref.getValue("GROUPCALLED_FOR_PERMISSION", false));
        assertFalse(pref.getValue("GROUPPERMISSION_COMPLETED_STATUS", true));
        Intent start = lastBroadcast("permissionmanager.Group.start");
        assertEquals(activity.getPackageName(), start.getPackage());
        assertEquals(2, start.getIntExtra("OVERLAY_TOTAL_APPS_COUNT", 0));
        // The apps go in list order: Mid Chat (to deny), then alpha Mail (to allow).
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.mid", settingsPackage(settings));
        // The allowed flag tells the service which way to switch. It is false while Mid Chat,
        // which is being denied, is handled.
        assertFalse(pref.getValue("GROUP_IS_ALLOWED_FOR_ACCESSIBILITY", true));

        // Delivering a cancelled result as the settings screen's return makes the screen broadcast
        // progress, 1 of 2, and open the next app within 500 ms of looper time.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(1, lastBroadcast("com.lorronia.permissiongroupmanager.REVOKE_STATUS_UPDATED")
                .getIntExtra("OVERLAY_COMPLETED_APPS_COUNT", 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.alpha", settingsPackage(settings));
        assertTrue(pref.getValue("GROUP_IS_ALLOWED_FOR_ACCESSIBILITY", false));

        // The second return brings the count to 2, and no further settings screen is started.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, lastBroadcast("com.lorronia.permissiongroupmanager.REVOKE_STATUS_UPDATED")
                .getIntExtra("OVERLAY_COMPLETED_APPS_COUNT", 0));
        // After the last app the group is read again from the system.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Apply changes", applyText(activity));
        assertEquals(Arrays.asList("Mid Chat", "Zeta Notes", "alpha Mail"), appNames(activity));
    }

    @Test
    public void applyNeedsTheAccessibilityServiceAndSomeChange() {
        activity = start(groupIntent("android.permission-group.CONTACTS", "Contacts"));
        toggle(activity, "alpha Mail");

        // Service off: the dialog asks for it and leads to the accessibility settings.
        activity.findViewById(R.id.btnApplyChanges).performClick();
        // Proceeding here leads to the accessibility settings instead of starting a run, because
        // the service was never enabled in this test.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvProceed).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Latest first: the guide over the settings, then the settings themselves.
        assertEquals(TransparentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(lastBroadcast("permissionmanager.Group.start"));

        // Service on, nothing changed: a hint and no run.
        FakeDevice.enableAccessibilityService();
        // Toggling alpha Mail a second time returns it to its loaded state, so nothing is pending
        // when Apply is pressed and no run starts.
        toggle(activity, "alpha Mail");
        activity.findViewById(R.id.btnApplyChanges).performClick();
        assertEquals(activity.getString(R.string.please_make_some_changes), ShadowToast.getTextOfLatestToast());
        assertNull(lastBroadcast("permissionmanager.Group.start"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
