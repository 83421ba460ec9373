/*
 * Checks the special-permission screen under Robolectric: reached from home's ncSpecialPer option,
 * each of its six rows must start a system Settings action for result with request code 390, and
 * any answer from Settings must clear BaseActivity.pendingRefresh, while the back button finishes
 * the screen.
 */
package com.lorronia.permissionmanager.screens.specialpermission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.screens.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import permission.ui.BaseActivity;

@RunWith(RobolectricTestRunner.class)
public class SpecialPermissionActivityTest {

    /**
     * Runs the main looper's queued tasks so click work completes before asserting.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachRowOpensItsSystemSettingsScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.ncSpecialPer).performClick();
        idle();
        Intent intent;
        // Home may start other activities first; they are skipped until the special-permission
        // intent comes up, and a missing one ends on a null intent and a NullPointerException.
        do {
            intent = shadowOf(home).getNextStartedActivity();
        } while (!SpecialPermissionActivity.class.getName().equals(intent.getComponent().getClassName()));
        SpecialPermissionActivity activity = Robolectric.buildActivity(SpecialPermissionActivity.class, intent).setup().get();

        int[] rows = {R.id.tvIgnoreBattery, R.id.tvWriteSettings, R.id.tvPolicyAccess,
                R.id.tvNotificationListener, R.id.tvOverlay, R.id.tvUsageAccess};
        // Actions are matched to rows by index.
        String[] actions = {"android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS",
                "android.settings.action.MANAGE_WRITE_SETTINGS",
                "android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS",
                "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                "android.settings.USAGE_ACCESS_SETTINGS"};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            idle();
            // Each click is checked against the next for-result start, so a row that starts
            // nothing leaves a later row's intent, or null, here.
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(actions[i], started.intent.getAction());
            assertEquals(390, started.requestCode);
        }
    }

    @Test
    public void theAnswerFromSettingsClearsThePendingRefreshAndBackCloses() {
        // Built directly, without going through home.
        SpecialPermissionActivity activity = Robolectric.buildActivity(SpecialPermissionActivity.class).setup().get();
        activity.findViewById(R.id.tvUsageAccess).performClick();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();

        // Set just before the answer, so the assertion below shows the result handling cleared it
        // rather than an untouched initial value.
        BaseActivity.pendingRefresh = true;
        // A cancelled answer carrying no data is enough.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertFalse(BaseActivity.pendingRefresh);

        activity.findViewById(R.id.iBtnBack).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
