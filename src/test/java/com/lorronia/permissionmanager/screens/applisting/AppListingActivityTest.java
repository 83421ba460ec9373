/*
 * Drives the app listing screen under Robolectric against a FakeDevice holding five apps spread
 * over three permission risk levels. It checks which rows a given RISK_LEVEL extra lists, how the
 * sort dialog reorders them, and that a row click opens the detail screen for the row now shown at
 * that position. Each test starts the screen through start, reads rows through rows after forcing
 * a layout, and changes order only through sortBy, so the dialog's save button is the one path a
 * new order takes.
 */
package com.lorronia.permissionmanager.screens.applisting;

import static com.lorronia.permissionmanager.FakeDevice.HIGH;
import static com.lorronia.permissionmanager.FakeDevice.LOW;
import static com.lorronia.permissionmanager.FakeDevice.MEDIUM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.permissionmanager.FakeDevice;
import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.screens.detail.DetailActivity;
import com.lorronia.permissionmanager.screens.groupapplisting.GroupAppListingActivityTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AppListingActivityTest {

    @Before
    public void setUp() {
        // Background tasks run at once on the calling thread, so idling the main looper in start
        // is enough for their results to reach the screen; tearDown resets this so it does not
        // carry into other tests.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FakeDevice.addDangerousPermissions(LOW, MEDIUM, HIGH);
        // Browser is the only app with two permissions (medium and low); Dialer alone is high and
        // Notes alone is low, which fixes the orders the tests expect.
        FakeDevice.installApp("com.example.maps", "Maps", 33, false, 1L, true, "+" + MEDIUM);
        FakeDevice.installApp("com.example.browser", "Browser", 33, false, 2L, true, "+" + MEDIUM, "+" + LOW);
        FakeDevice.installApp("com.example.dialer", "Dialer", 33, false, 3L, true, "+" + HIGH);
        FakeDevice.installApp("com.example.notes", "Notes", 33, false, 4L, true, "+" + LOW);
        FakeDevice.installApp("com.example.settings", "Settings", 33, true, 5L, true, "+" + MEDIUM);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Idling the main looper after setup delivers the load results before any assertion reads the
     * list.
     */
    private static AppListingActivity start(int riskLevel) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppListingActivity.class)
                .putExtra("RISK_LEVEL", riskLevel);
        AppListingActivity activity = Robolectric.buildActivity(AppListingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static List<String> rows(AppListingActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rvAppList);
        // A RecyclerView creates no child views until it is measured and laid out; 1080 by 1920 is
        // large enough for every row here, so the child count equals the number of listed apps.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvAppName)).getText().toString());
        }
        return names;
    }

    private static void sortBy(AppListingActivity activity, int optionId) {
        activity.findViewById(R.id.iBtnSort).performClick();
        // Relies on the sort dialog being the most recent dialog shown; the checked option only
        // takes effect once tvSave is clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(optionId)).setChecked(true);
        dialog.findViewById(R.id.tvSave).performClick();
    }

    @Test
    public void listsOneRiskLevelSortsAndOpensAnApp() {
        AppListingActivity activity = start(2);
        assertEquals(activity.getString(R.string.med_r), ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        // Medium risk user apps, highest risk value first; system apps are left out.
        assertEquals(Arrays.asList("Browser", "Maps"), rows(activity));

        sortBy(activity, R.id.rgBtnNameZ2A);
        assertEquals(Arrays.asList("Maps", "Browser"), rows(activity));

        ((RecyclerView) activity.findViewById(R.id.rvAppList)).getChildAt(0).performClick();
        // Child 0 is Maps after the name sort, so this extra shows the click follows the sorted
        // list rather than the load order.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("com.example.maps", detail.getStringExtra("PACKAGE_NAME"));

        activity.findViewById(R.id.iBtnBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void allLevelsAreGroupedByLevelAndEmptyLevelHidesSort() {
        // Level 4 lists every level: grouped by level, by risk value inside a level.
        AppListingActivity all = start(4);
        assertEquals(Arrays.asList("Dialer", "Browser", "Maps", "Notes"), rows(all));
        sortBy(all, R.id.rgBtnRiskL2H);
        // Low to high reverses the grouped order exactly, since each level keeps one app except
        // medium, where Browser already ranks above Maps.
        assertEquals(Arrays.asList("Notes", "Maps", "Browser", "Dialer"), rows(all));

        // No installed app sits at level 0, so the list is empty and the sort button is removed
        // from layout (GONE), not just hidden.
        AppListingActivity none = start(0);
        assertEquals(Arrays.asList(), rows(none));
        assertEquals(View.GONE, none.findViewById(R.id.iBtnSort).getVisibility());
    }

    @Test
    public void aSearchChangesTheRowsOnlyWhenItsResultIsPublished() throws Exception {
        // Reuses the group listing test's helper with the query "map"; the expected 2 is the full
        // medium-risk row count, so per the test name the search alone must not shrink the shown
        // rows.
        assertEquals(2, GroupAppListingActivityTest.countAfterFilteringOnly(start(2).findViewById(R.id.rvAppList), "map"));
    }
}
