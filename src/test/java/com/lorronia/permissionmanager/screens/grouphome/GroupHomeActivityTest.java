/*
 * Robolectric tests cover the permission-group home list: its per-group counts, the loading state
 * before the counts exist, and the hand-off to a group's app list. setUp installs Cam, which holds
 * CAMERA and declares READ_CONTACTS, and Chat, which declares CAMERA and holds RECORD_AUDIO.
 * AsyncTask work runs inline, so the counts are ready once the activity is set up. row lays the
 * list out 10000 pixels tall and looks up a group by the name it displays.
 */
package com.lorronia.permissionmanager.screens.grouphome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.permissionmanager.FakeDevice;
import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.model.PermissionGroupDetails;
import com.lorronia.permissionmanager.screens.groupapplisting.GroupAppListingActivity;

import app.permission2.PermissionLists;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class GroupHomeActivityTest {

    @Before
    public void setUp() throws Exception {
        FakeDevice.reset();
        FakeDevice.grantOwnPermissions();
        FakeDevice.addPermissionGroups();
        FakeDevice.installApp("com.example.cam", "Cam", 33, false, 0L, true,
                "+android.permission.CAMERA", "android.permission.READ_CONTACTS");
        FakeDevice.installApp("com.example.chat", "Chat", 33, false, 0L, true,
                "android.permission.CAMERA", "+android.permission.RECORD_AUDIO");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Returns null when no row shows the label, so a caller's next call on it fails with a
     * NullPointerException.
     */
    private static View row(GroupHomeActivity activity, String label) {
        RecyclerView list = activity.findViewById(R.id.rvPermissionGroups);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.tvGroupName)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsGroupsWithCountsOfAppsThatUseAndAllowThem() {
        GroupHomeActivity activity = Robolectric.buildActivity(GroupHomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.rvPermissionGroups);
        // There is one row per group name in PermissionLists, whether or not any app uses that
        // group.
        assertEquals(PermissionLists.getPermissionGroupNames().size(), list.getAdapter().getItemCount());
        View camera = row(activity, "Camera");
        // Both apps declare CAMERA but only Cam holds it, giving "1" of "/2".
        assertEquals("1", text(camera, R.id.tvEnableApps));
        assertEquals("/2", text(camera, R.id.tvNoOfApps));
        View contacts = row(activity, "Contacts");
        // Only Cam declares READ_CONTACTS and does not hold it, giving "0" of "/1".
        assertEquals("0", text(contacts, R.id.tvEnableApps));
        assertEquals("/1", text(contacts, R.id.tvNoOfApps));
        View calendar = row(activity, "Calendar");
        // No app declares a calendar permission, so the allowed count is hidden and the total is
        // replaced by the no-apps text.
        assertEquals(View.GONE, calendar.findViewById(R.id.tvEnableApps).getVisibility());
        assertEquals(activity.getString(R.string.o_apps_found), text(calendar, R.id.tvNoOfApps));
    }

    @Test
    public void rowsWaitForTheCountsBeforeTheyOpenAGroup() {
        // A no-op executor drops the counting tasks, so every row stays in its loading state.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        GroupHomeActivity activity = Robolectric.buildActivity(GroupHomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View camera = row(activity, "Camera");
        assertEquals(View.VISIBLE, camera.findViewById(R.id.pbLoading).getVisibility());
        // A row gets no click listener until its counts arrive, so a tap at this point opens
        // nothing.
        assertFalse(camera.hasOnClickListeners());
    }

    @Test
    public void tapOnALoadedGroupOpensItsAppsAndBackResetsTheGroupState() {
        // The flag is set beforehand so the back press can be seen to clear it.
        PermissionLists.inGroupPermissions = true;
        ActivityController<GroupHomeActivity> controller = Robolectric.buildActivity(GroupHomeActivity.class).setup();
        GroupHomeActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        row(activity, "Camera").performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupAppListingActivity.class.getName(), started.getComponent().getClassName());
        PermissionGroupDetails details = started.getParcelableExtra("PERMISSION_GROUP_DETAILS");
        assertNotNull(details);
        assertEquals("android.permission-group.CAMERA", details.getGroup());
        // The counts passed on match the Camera row: 2 apps, 1 allowed.
        assertEquals(2, details.getNoOfApps());
        assertEquals(1, details.getNoOfAppsAllowed());
        assertEquals(R.color.text_col, started.getIntExtra("PERMISSION_COLOR_DETAILS", 0));
        assertEquals(2, PermissionLists.stateCode);

        // Back clears inGroupPermissions, sets enabled, returns stateCode to 1 and finishes the
        // screen.
        activity.findViewById(R.id.iBtnBack).performClick();

        assertFalse(PermissionLists.inGroupPermissions);
        assertTrue(PermissionLists.enabled);
        assertEquals(1, PermissionLists.stateCode);
        assertTrue(activity.isFinishing());
    }
}
