/*
 * Robolectric tests cover the location group's radio-button rows, with Build.VERSION.SDK_INT
 * forced to Android 11 so the screen takes that path. They reuse the start, groupIntent, rows,
 * applyText and countAfterFilteringOnly helpers of GroupAppListingActivityTest, but find rows in
 * rvMain by the tvAppNameRecycler text. Maps declares and holds fine, coarse and background
 * location, while Taxi holds fine and coarse only. The real SDK level is saved when each test
 * instance is built and is restored after the test.
 */
package com.lorronia.permissionmanager.screens.groupapplisting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.permissionmanager.FakeDevice;
import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.model.group.AppDetails;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;


import app.permission2.PermissionLists;
import app.permissions.ui.PermissionAppAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import model.appinfo.PermissionInfo2;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * On Android 10 to 12L the location group lists each app with its options (all the time / only
 * while using / deny) as radio buttons. Only SDK 35 runs here, so the app is told it runs on 11.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationGroupTest {

    /**
     * JUnit builds a new instance for each test, so this captures the real level before setUp
     * overwrites it.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @Before
    public void setUp() throws Exception {
        FakeDevice.reset();
        FakeDevice.grantOwnPermissions();
        FakeDevice.addPermissionGroups();
        FakeDevice.installApp("com.example.maps", "Maps", 33, false, 0L, true,
                "+android.permission.ACCESS_FINE_LOCATION", "+android.permission.ACCESS_COARSE_LOCATION",
                "+android.permission.ACCESS_BACKGROUND_LOCATION");
        FakeDevice.installApp("com.example.taxi", "Taxi", 33, false, 0L, true,
                "+android.permission.ACCESS_FINE_LOCATION", "+android.permission.ACCESS_COARSE_LOCATION");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // SDK_INT is a static final field, so it is changed by reflection. R is API 30.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
    }

    @After
    public void tearDown() {
        // Restores the saved level, so tests that run afterwards do not see API 30.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    private static View row(GroupAppListingActivity activity, String name) {
        for (View row : GroupAppListingActivityTest.rows(activity.findViewById(R.id.rvMain))) {
            if (name.equals(((TextView) row.findViewById(R.id.tvAppNameRecycler)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * A checked button that is hidden does not count, so an option the row does not offer never
     * passes as chosen.
     */
    private static boolean checked(View row, int id) {
        RadioButton button = row.findViewById(id);
        return button.getVisibility() == View.VISIBLE && button.isChecked();
    }

    @Test
    public void eachAppGetsItsLocationOptionsAndADenyIsAppliedThroughSettings() {
        FakeDevice.enableAccessibilityService();
        GroupAppListingActivity activity = GroupAppListingActivityTest.start(
                GroupAppListingActivityTest.groupIntent("android.permission-group.LOCATION", "Location"));

        View maps = row(activity, "Maps");
        // Maps holds background location, so "all the time" is its current option.
        assertTrue(checked(maps, R.id.rbAllowAllTheTime));
        View taxi = row(activity, "Taxi");
        // Taxi does not declare background location, so its row hides that option and checks "only
        // while using".
        assertEquals(View.GONE, taxi.findViewById(R.id.rbAllowAllTheTime).getVisibility());
        assertTrue(checked(taxi, R.id.rbAllowOnlyUsingApp));
        assertEquals("Apply changes", GroupAppListingActivityTest.applyText(activity));

        // Choosing Deny on Maps makes one pending change. After idling, the rebound rows still
        // show the choices.
        maps.findViewById(R.id.rbDeny).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Apply changes (1)", GroupAppListingActivityTest.applyText(activity));
        // The row keeps showing the pending choice.
        assertTrue(checked(row(activity, "Maps"), R.id.rbDeny));
        assertTrue(checked(row(activity, "Taxi"), R.id.rbAllowOnlyUsingApp));

        // Apply sets the group key and the chosen option's text on PermissionLists statics and
        // stores false as the allowed flag for a deny. It then opens Maps' app settings.
        activity.findViewById(R.id.btnApplyChanges).performClick();
        AppPref pref = AppPref.getInstance(activity);
        assertEquals("android.permission-group.LOCATION", PermissionLists.groupKey);
        assertEquals(activity.getString(R.string.deny), PermissionLists.locationOptionText);
        assertFalse(pref.getValue("GROUP_IS_ALLOWED_FOR_ACCESSIBILITY", true));
        assertEquals("package:com.example.maps", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aSearchChangesTheRowsOnlyWhenItsResultIsPublished() throws Exception {
        GroupAppListingActivity activity = GroupAppListingActivityTest.start(
                GroupAppListingActivityTest.groupIntent("android.permission-group.LOCATION", "Location"));
        // Both rows remain, although only Taxi matches "tax".
        assertEquals(2, GroupAppListingActivityTest.countAfterFilteringOnly(activity.findViewById(R.id.rvMain), "tax"));
    }

    @Test
    public void aSortKeepsTheChoicesThatMatchTheGrants() {
        GroupAppListingActivity activity = GroupAppListingActivityTest.start(
                GroupAppListingActivityTest.groupIntent("android.permission-group.LOCATION", "Location"));
        activity.findViewById(R.id.iBtnSort).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rgBtnNameZ2A).performClick();
        dialog.findViewById(R.id.tvSave).performClick();

        List<String> chosen = new ArrayList<>();
        // After the Z-to-A sort the adapter's filtered list has Taxi before Maps. Each app should
        // still have the selected option that matches its grants.
        for (AppDetails app : ((PermissionAppAdapter) ((RecyclerView) activity.findViewById(R.id.rvMain)).getAdapter()).getFilteredItems()) {
            for (PermissionInfo2 option : app.getChildList()) {
                // Only children with no description that are selected are collected, giving one
                // name per app here.
                if (option.getDescription() == null && option.isSelected()) chosen.add(app.getName() + ": " + option.getName());
            }
        }
        assertEquals(Arrays.asList("Taxi: " + activity.getString(R.string.allow_only_using_app),
                "Maps: " + activity.getString(R.string.allow_all_time)), chosen);
    }
}
