/*
 * Checks the splash screen's routing under Robolectric: within two seconds it finishes and starts
 * HomeActivity with IS_SPLASH, or DemoActivity when the isStatusChanged pref is set and the
 * accessibility service is off. A splash destroyed before then starts nothing, and the first start
 * copies the system night mode into IS_DARK_MODE, which later starts keep. clearPrefs sets both
 * flags the tests touch back to false after every test.
 */
package com.lorronia.permissionmanager.screens.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.lorronia.permissionmanager.FakeDevice;
import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.screens.Base.DemoActivity;
import com.lorronia.permissionmanager.screens.home.HomeActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void clearPrefs() {
        AppPref.getInstance(context).setValue("isStatusChanged", false);
        AppPref.getInstance(context).setValue("IS_FIRST_TIME", false);
    }

    /**
     * Builds and resumes a splash, lets two seconds of delayed main-looper work run, requires that
     * the splash has finished, and returns the activity it started.
     */
    private Intent startSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void launcherOpensHomeWithItsOptions() {
        Intent next = startSplash();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The default false means the extra must really be present and true.
        assertTrue(next.getBooleanExtra("IS_SPLASH", false));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        int[] options = {R.id.llAppPermission, R.id.llPerHistory, R.id.ncGroupPer, R.id.ncSpecialPer,
                R.id.ncPermissionDashboard};
        String[] texts = {"App permissions", "Permission history", "Group permissions", "Special permissions",
                "Permission dashboard"};
        // Home is opened with the splash's own intent; the five options and their labels are
        // paired by index.
        for (int i = 0; i < options.length; i++) {
            TextView option = home.findViewById(options[i]);
            assertEquals(View.VISIBLE, option.getVisibility());
            assertEquals(texts[i], option.getText().toString());
        }
    }

    @Test
    public void changedStatusOpensThePromotedAppUnlessTheServiceIsOn() {
        AppPref.getInstance(context).setValue("isStatusChanged", true);
        assertEquals(DemoActivity.class.getName(), startSplash().getComponent().getClassName());

        // With the service enabled, the same flag no longer diverts, and home opens.
        FakeDevice.enableAccessibilityService();
        try {
            assertEquals(HomeActivity.class.getName(), startSplash().getComponent().getClassName());
        } finally {
            // Cleared in finally so an enabled service cannot carry into other tests, even when
            // the assertion fails.
            Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "");
        }
    }

    @Test
    public void splashClosedBeforeItsDelayOpensNothing() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Torn down at once, so the delayed launch falls due only after destroy.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Null: nothing was started even after the delay elapsed.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "night")
    public void firstStartTakesTheSystemNightModeAndKeepsIt() {
        // The night qualifier makes the system mode dark at the first start, and true is stored.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(AppPref.getInstance(context).getValue("IS_DARK_MODE", false));

        // Switching the system to light and starting again leaves the stored value true, so only
        // the first start takes the system mode.
        RuntimeEnvironment.setQualifiers("notnight");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(AppPref.getInstance(context).getValue("IS_DARK_MODE", false));
        // Reset here, since clearPrefs does not touch this key.
        AppPref.getInstance(context).setValue("IS_DARK_MODE", false);
    }
}
