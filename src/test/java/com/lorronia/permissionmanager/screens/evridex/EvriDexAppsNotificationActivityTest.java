/*
 * Tests EvriDexAppsNotificationActivity, which lists apps either from recent usage or from a
 * comma-separated list in its intent. setUp runs AsyncTask work inline, sets
 * PermissionLists.enabled to false, and installs three apps each granted one of FakeDevice's LOW,
 * MEDIUM and HIGH permissions. With FROM_HOME the rows come from usage stats added through used;
 * with the PermissionLists.permissionListKey extra they come from the package names in it. Each
 * test checks row order and texts after forcing a layout, the detail intent a row click starts,
 * the risk values, and what Back does.
 */
package com.lorronia.permissionmanager.screens.evridex;

import static com.lorronia.permissionmanager.FakeDevice.HIGH;
import static com.lorronia.permissionmanager.FakeDevice.LOW;
import static com.lorronia.permissionmanager.FakeDevice.MEDIUM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.permissionmanager.FakeDevice;
import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.screens.detail.DetailActivity;
import com.lorronia.permissionmanager.screens.home.HomeActivity;
import com.lorronia.permissionmanager.utils.view.CircularProgressBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowUsageStatsManager;

import app.permission2.PermissionLists;

@RunWith(RobolectricTestRunner.class)
public class EvriDexAppsNotificationActivityTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Starts false so each test can see whether Back turns it on.
        PermissionLists.enabled = false;
        // Maps holds MEDIUM, Dialer HIGH and Old LOW; the risk values below follow from these
        // grants.
        FakeDevice.addDangerousPermissions(LOW, MEDIUM, HIGH);
        FakeDevice.installApp("com.example.maps", "Maps", 33, false, 1L, true, "+" + MEDIUM);
        FakeDevice.installApp("com.example.dialer", "Dialer", 33, false, 2L, true, "+" + HIGH);
        FakeDevice.installApp("com.example.old", "Old", 33, false, 3L, true, "+" + LOW);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    private void used(String packageName, long minutesAgo) {
        // Last use is minutesAgo minutes before now: 120 gives two hours ago, 30 * 60 gives thirty
        // hours ago.
        long time = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(minutesAgo);
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        // Adds one daily record spanning the last hour, with the last use time set separately from
        // that span.
        shadowOf(manager).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(1))
                        .setLastTimeStamp(System.currentTimeMillis())
                        .setLastTimeUsed(time).build());
    }

    private static EvriDexAppsNotificationActivity start(Intent intent) {
        return start(Robolectric.buildActivity(EvriDexAppsNotificationActivity.class, intent));
    }

    private static EvriDexAppsNotificationActivity start(ActivityController<EvriDexAppsNotificationActivity> controller) {
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static float riskValue(EvriDexAppsNotificationActivity activity, int row) {
        // Reads the progress of the risk bar in one row; list lays the rows out first so
        // getChildAt finds them.
        return ((CircularProgressBar) list(activity).getChildAt(row).findViewById(R.id.cpbRiskValue)).getProgress();
    }

    private static RecyclerView list(EvriDexAppsNotificationActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rvRecentApps);
        // An exact 1920-pixel height gives the list room to lay out every row these tests use.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static List<String> rows(EvriDexAppsNotificationActivity activity, int textId) {
        RecyclerView list = list(activity);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            // Null marks a hidden text, so a test can assert that a row shows none.
            texts.add(text.getVisibility() == View.VISIBLE ? text.getText().toString() : null);
        }
        return texts;
    }

    @Test
    public void fromHomeListsAppsUsedInTheLastDayNewestFirst() {
        // Dialer was used 10 minutes ago, Maps 120, Old 30 hours ago, this app 1 minute ago and an
        // uninstalled package 5 minutes ago; only Dialer and Maps are expected.
        used("com.example.maps", 120);
        used("com.example.dialer", 10);
        used("com.example.old", 30 * 60);
        used(context.getPackageName(), 1);
        used("com.example.uninstalled", 5);
        EvriDexAppsNotificationActivity activity = start(new Intent(context, EvriDexAppsNotificationActivity.class)
                .putExtra("FROM_HOME", true));

        // Old uses, this app and apps that are not installed are left out.
        assertEquals(Arrays.asList("Dialer", "Maps"), rows(activity, R.id.tvAppName));
        // Every row on the usage path shows a last-used time.
        assertFalse(rows(activity, R.id.tvLastUsedTime).contains(null));
        assertEquals(View.GONE, activity.findViewById(R.id.pbLoading).getVisibility());

        // Row 1 is Maps, as rows are newest first.
        list(activity).getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("com.example.maps", detail.getStringExtra("PACKAGE_NAME"));

        // Back from home only closes the screen.
        activity.findViewById(R.id.iBtnBack).performClick();
        assertTrue(activity.isFinishing());
        // Nothing is started on Back from home, and PermissionLists.enabled stays false.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(PermissionLists.enabled);
    }

    @Test
    public void fromTheNotificationListsItsAppsAndGoesHomeOnBack() {
        // The empty entry between the two commas yields no row, and the rows keep the list's order
        // rather than usage order.
        ActivityController<EvriDexAppsNotificationActivity> controller = Robolectric.buildActivity(EvriDexAppsNotificationActivity.class,
                new Intent(context, EvriDexAppsNotificationActivity.class)
                        .putExtra(PermissionLists.permissionListKey, "com.example.maps,,com.example.dialer"));
        EvriDexAppsNotificationActivity activity = start(controller);

        assertEquals(Arrays.asList("Maps", "Dialer"), rows(activity, R.id.tvAppName));
        // The last-used time is hidden on this path.
        assertEquals(Arrays.asList(null, null), rows(activity, R.id.tvLastUsedTime));

        // The risk is checked again on every return to the screen.
        assertEquals(2f, riskValue(activity, 0), 0f);
        // Maps is reinstalled holding HIGH instead of MEDIUM; after pause and resume its risk goes
        // from 2 to 3.
        FakeDevice.installApp("com.example.maps", "Maps", 33, false, 1L, true, "+" + HIGH);
        controller.pause().resume();
        assertEquals(3f, riskValue(activity, 0), 0f);

        // Row 1 is Dialer here, so its package goes in the detail intent.
        list(activity).getChildAt(1).performClick();
        assertEquals("com.example.dialer", shadowOf(activity).getNextStartedActivity().getStringExtra("PACKAGE_NAME"));

        // Back on this path starts HomeActivity, sets PermissionLists.enabled to true and finishes
        // the screen.
        activity.findViewById(R.id.iBtnBack).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(PermissionLists.enabled);
        assertTrue(activity.isFinishing());
    }
}
