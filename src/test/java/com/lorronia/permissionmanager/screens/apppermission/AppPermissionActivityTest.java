/*
 * Checks the permission home screen: the per-risk app counts it shows, the screens each tile opens
 * and with which extras, and the usage-access gate in front of the recent apps list. setUp
 * installs six apps, one per risk level plus one with two permissions and one with none, and
 * setUsageAccess sets this app's usage-stats app op to pick which branch the recent apps tile
 * takes. Every test builds the activity and idles the main looper before reading counts, since the
 * results arrive through it. The second test opens each risk list for real and ties the home
 * counts to the rows those lists show.
 */
package com.lorronia.permissionmanager.screens.apppermission;

import static com.lorronia.permissionmanager.FakeDevice.HIGH;
import static com.lorronia.permissionmanager.FakeDevice.LOW;
import static com.lorronia.permissionmanager.FakeDevice.MEDIUM;
import static com.lorronia.permissionmanager.FakeDevice.NONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.lorronia.permissionmanager.FakeDevice;
import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.activities.TransparentActivity;
import com.lorronia.permissionmanager.screens.evridex.EvriDexAppsNotificationActivity;
import com.lorronia.permissionmanager.screens.keep.CalroTorActivity;
import com.lorronia.permissionmanager.screens.sysApp.SystemAppActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AppPermissionActivityTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FakeDevice.addDangerousPermissions(NONE, LOW, MEDIUM, HIGH);
        FakeDevice.installApp("com.example.none", "None App", 33, false, 1L, true, "+" + NONE);
        FakeDevice.installApp("com.example.low", "Low App", 33, false, 2L, true, "+" + LOW);
        FakeDevice.installApp("com.example.medium", "Medium App", 33, false, 3L, true, "+" + MEDIUM);
        FakeDevice.installApp("com.example.high1", "High App", 33, false, 4L, true, "+" + HIGH);
        // Higher App asks for a high and a medium permission and is counted once, under high,
        // giving a high count of 2 and leaving medium at 1.
        FakeDevice.installApp("com.example.high2", "Higher App", 33, false, 5L, true, "+" + HIGH, "+" + MEDIUM);
        FakeDevice.installApp("com.example.plain", "Plain App", 33, false, 6L, true);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Sets the mode for this app's own uid and package; MODE_ALLOWED lets the recent tile open at
     * once, while MODE_IGNORED sends it through the dialog.
     */
    private void setUsageAccess(int mode) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), mode);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void countsAppsPerRiskAndOpensTheLists() {
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        AppPermissionActivity activity = Robolectric.buildActivity(AppPermissionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // An app without permissions has no risk level and is counted nowhere.
        assertEquals("2", text(activity, R.id.tvHighRisk));
        assertEquals("1", text(activity, R.id.tvMedRisk));
        assertEquals("1", text(activity, R.id.tvLowRisk));
        assertEquals("1", text(activity, R.id.tvNoRisk));

        activity.findViewById(R.id.rlMedRisk).performClick();
        Intent risk = shadowOf(activity).getNextStartedActivity();
        assertEquals(SystemAppActivity.class.getName(), risk.getComponent().getClassName());
        // Each extra is read with a default opposite to or outside the expected value (true here,
        // -1 for RISK_TYPE), so a missing extra fails the assertion instead of passing by chance.
        assertFalse(risk.getBooleanExtra("IS_SYSTEM_APP", true));
        assertEquals(1, risk.getIntExtra("RISK_TYPE", -1));

        activity.findViewById(R.id.llSystemApp).performClick();
        Intent system = shadowOf(activity).getNextStartedActivity();
        assertEquals(SystemAppActivity.class.getName(), system.getComponent().getClassName());
        assertTrue(system.getBooleanExtra("IS_SYSTEM_APP", false));

        activity.findViewById(R.id.llKeepApp).performClick();
        assertEquals(CalroTorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.llRecentApp).performClick();
        Intent recent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EvriDexAppsNotificationActivity.class.getName(), recent.getComponent().getClassName());
        // With usage access allowed in this test, the recent tile skips the dialog and starts the
        // list directly.
        assertTrue(recent.getBooleanExtra("FROM_HOME", false));

        activity.findViewById(R.id.iBtnBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachCountEqualsTheRowsOfTheListItOpens() {
        // A system app is listed under System apps, an app without a launcher activity nowhere.
        FakeDevice.installApp("com.example.system", "System App", 33, true, 7L, true, "+" + HIGH);
        // Both are installed before the activity is built, so the counts already take them into
        // account and must still match what the opened lists show.
        FakeDevice.installApp("com.example.hidden", "Hidden App", 33, false, 8L, false, "+" + MEDIUM);
        AppPermissionActivity activity = Robolectric.buildActivity(AppPermissionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Pairs each tile's click target with the text view holding its count.
        int[][] rows = {{R.id.rlHighRisk, R.id.tvHighRisk}, {R.id.rlMedRisk, R.id.tvMedRisk},
                {R.id.rlLowRisk, R.id.tvLowRisk}, {R.id.rlNoRisk, R.id.tvNoRisk}};
        for (int[] row : rows) {
            activity.findViewById(row[0]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // The recorded intent is replayed by hand, because Robolectric records started
            // activities but does not launch them.
            SystemAppActivity list = Robolectric.buildActivity(SystemAppActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The tab shown first lists risk level 3 - RISK_TYPE.
            int level = 3 - intent.getIntExtra("RISK_TYPE", -1);
            // Only the page whose RISK_LEVEL argument matches is compared; for the medium tile
            // RISK_TYPE is 1, so level is 3 - 1 = 2. getItemCount reads the adapter, so no layout
            // pass is needed here.
            for (Fragment page : list.getSupportFragmentManager().getFragments()) {
                if (page.getArguments().getInt("RISK_LEVEL") == level) {
                    RecyclerView apps = page.getView().findViewById(R.id.rvAppList);
                    // Counts are compared as strings because the home screen shows them as text.
                    assertEquals(text(activity, row[1]), String.valueOf(apps.getAdapter().getItemCount()));
                }
            }
        }
    }

    @Test
    public void recentAppsWaitForUsageAccess() {
        // MODE_IGNORED counts as no access, so the tile must ask first.
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        AppPermissionActivity activity = Robolectric.buildActivity(AppPermissionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Without access the dialog asks first; proceeding opens the usage access settings.
        activity.findViewById(R.id.llRecentApp).performClick();
        // Null shows the click started nothing before the dialog was answered.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvProceed).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        // Half a second later the hint overlay opens above the settings screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent overlay = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransparentActivity.class.getName(), overlay.getComponent().getClassName());
        assertTrue(overlay.hasExtra("IS_FOR_USAGE"));

        // Coming back without access opens nothing; with access the recent apps open.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        // Both returns carry RESULT_CANCELED, so the outcome is decided by the access mode at
        // return time, not by the result code.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Intent recent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EvriDexAppsNotificationActivity.class.getName(), recent.getComponent().getClassName());
        assertTrue(recent.getBooleanExtra("FROM_HOME", false));
    }
}
