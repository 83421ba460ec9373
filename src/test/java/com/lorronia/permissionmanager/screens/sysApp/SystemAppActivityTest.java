/*
 * Drives SystemAppActivity under Robolectric over five fake apps: three user apps and two flagged
 * as system apps, each granted one or two of the dangerous permissions LOW, MEDIUM and HIGH.
 * start() opens the screen with the system-app flag and a risk type. currentPage() finds the
 * fragment behind the pager's current tab, and rows() lays that page's RecyclerView out at
 * 1080x1920 px to read the visible app names. The tests cover search, sort, opening the detail
 * screen, paging by risk level, reloading on resume, and an app moving to another tab after its
 * permissions change on the detail screen.
 */
package com.lorronia.permissionmanager.screens.sysApp;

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
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorronia.permissionmanager.FakeDevice;
import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.screens.detail.DetailActivity;
import com.lorronia.permissionmanager.screens.detail.DetailActivityTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.permission2.PermissionLists;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SystemAppActivityTest {

    @Before
    public void setUp() throws Exception {
        FakeDevice.reset();
        // AsyncTasks run on the calling thread, so list loading finishes inside setup() and looper
        // idles rather than in the background.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FakeDevice.addDangerousPermissions(LOW, MEDIUM, HIGH);
        FakeDevice.installApp("com.example.maps", "Maps", 33, false, 1L, true, "+" + MEDIUM);
        FakeDevice.installApp("com.example.browser", "Browser", 33, false, 2L, true, "+" + MEDIUM, "+" + LOW);
        FakeDevice.installApp("com.example.dialer", "Dialer", 33, false, 3L, true, "+" + HIGH);
        // Settings and Clock pass true as the fourth argument, and they are the only apps listed
        // when IS_SYSTEM_APP is true.
        FakeDevice.installApp("com.example.settings", "Settings", 33, true, 4L, true, "+" + MEDIUM);
        FakeDevice.installApp("com.example.clock", "Clock", 33, true, 5L, true, "+" + HIGH);
    }

    @After
    public void tearDown() {
        // hasAnyPermission is static and one test sets it, so it is cleared here to keep it from
        // leaking into later tests.
        ShadowPausedAsyncTask.reset();
        PermissionLists.hasAnyPermission = false;
    }

    private static SystemAppActivity start(boolean systemApps, int riskType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemAppActivity.class)
                .putExtra("IS_SYSTEM_APP", systemApps).putExtra("RISK_TYPE", riskType);
        // setup() takes the activity through create, start and resume; the idle then runs loading
        // work that was posted to the main thread.
        SystemAppActivity activity = Robolectric.buildActivity(SystemAppActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The page shown: position i lists risk level 3 - i. */
    private static View currentPage(SystemAppActivity activity) {
        ViewPager pager = activity.findViewById(R.id.vpSysApp);
        // Item 0 maps to level 3, item 1 to level 2, item 2 to level 1; RISK_TYPE 0 opens on the
        // high page and RISK_TYPE 1 on the medium page.
        int level = 3 - pager.getCurrentItem();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Pages are matched by their RISK_LEVEL argument, not by their index in the fragment
            // manager's list.
            if (fragment.getArguments().getInt("RISK_LEVEL") == level) return fragment.getView();
        }
        throw new AssertionError("no page for level " + level);
    }

    private static List<String> rows(View page) {
        RecyclerView list = page.findViewById(R.id.rvAppList);
        // An explicit measure and layout makes the RecyclerView create and bind its rows; only
        // rows that fit in 1920 px are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvAppName)).getText().toString());
        }
        return names;
    }

    /** The adapter filters on a worker thread and posts the result back. */
    private static void awaitRows(View page, List<String> expected) throws InterruptedException {
        // Polls up to 50 times, 20 ms apart, for about one second, and idles the main looper each
        // time so that posted filter results are applied. The final assert then fails with the
        // last list seen.
        for (int i = 0; i < 50 && !rows(page).equals(expected); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, rows(page));
    }

    @Test
    public void listsSearchesSortsAndOpensAnApp() throws Exception {
        // Browser and Maps both hold MEDIUM; Browser also holds LOW, yet it is listed on the
        // medium page and comes first.
        SystemAppActivity activity = start(false, 1);
        View page = currentPage(activity);
        // Medium risk user apps only, highest risk value first.
        assertEquals(Arrays.asList("Browser", "Maps"), rows(page));

        ((EditText) page.findViewById(R.id.edtSearch)).setText("map");
        // "map" matches only Maps; clearing the text brings both apps back.
        awaitRows(page, Arrays.asList("Maps"));
        page.findViewById(R.id.iBtnClearText).performClick();
        awaitRows(page, Arrays.asList("Browser", "Maps"));

        // The sort dialog is read with no polling, so the Z-to-A order must be in place as soon as
        // Save is clicked.
        activity.findViewById(R.id.iBtnSort).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.rgBtnNameZ2A)).setChecked(true);
        dialog.findViewById(R.id.tvSave).performClick();
        assertEquals(Arrays.asList("Maps", "Browser"), rows(page));

        RecyclerView list = page.findViewById(R.id.rvAppList);
        // After the Z-to-A sort, child 1 is Browser, so the started DetailActivity must carry
        // Browser's package.
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("com.example.browser", detail.getStringExtra("PACKAGE_NAME"));

        activity.findViewById(R.id.iBtnBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void systemAppsArePagedByRiskLevel() {
        // On the system-app screen, the high page lists only Clock and the medium page (item 1)
        // lists only Settings.
        SystemAppActivity activity = start(true, 0);
        assertEquals(Arrays.asList("Clock"), rows(currentPage(activity)));
        ((ViewPager) activity.findViewById(R.id.vpSysApp)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Settings"), rows(currentPage(activity)));
    }

    @Test
    public void pagesReloadOnResumeOnlyAfterPermissionChanges() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemAppActivity.class)
                .putExtra("IS_SYSTEM_APP", false).putExtra("RISK_TYPE", 0);
        ActivityController<SystemAppActivity> controller = Robolectric.buildActivity(SystemAppActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Dialer"), rows(currentPage(controller.get())));

        // Phone is added with HIGH after the first load; a plain pause and resume still shows only
        // Dialer, so no reload happens.
        FakeDevice.installApp("com.example.phone", "Phone", 33, false, 6L, true, "+" + HIGH);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Dialer"), rows(currentPage(controller.get())));

        // Once the static flag is set, the next resume reloads the page and Phone appears beside
        // Dialer.
        PermissionLists.hasAnyPermission = true;
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows(currentPage(controller.get())).size());
    }

    @Test
    public void anAppChangedOnItsDetailScreenMovesToItsNewRiskTab() {
        // Puts MEDIUM in the camera permission group, so Browser's detail screen has a Camera
        // group switch to turn off.
        FakeDevice.addPermission(MEDIUM, "android.permission-group.CAMERA", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemAppActivity.class)
                .putExtra("IS_SYSTEM_APP", false).putExtra("RISK_TYPE", 1);
        ActivityController<SystemAppActivity> controller = Robolectric.buildActivity(SystemAppActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        SystemAppActivity activity = controller.get();
        ((RecyclerView) currentPage(activity).findViewById(R.id.rvAppList)).getChildAt(0).performClick();
        controller.pause().stop();

        // Browser's camera is turned off by hand in its settings.
        ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        DetailActivityTest.groupSwitch(detail.get(), "Camera").performClick();
        DetailActivityTest.click(detail.get(), R.id.btnApply);
        DetailActivityTest.clickInDialog(R.id.tvManual);
        detail.pause().stop();
        // Browser is reinstalled with MEDIUM listed without the leading plus, while LOW keeps it;
        // after this, Browser is expected on the level 1 page.
        FakeDevice.installApp("com.example.browser", "Browser", 33, false, 2L, true, MEDIUM, "+" + LOW);
        // Coming back to the detail screen and then leaving it mirrors a return from the system
        // settings.
        detail.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        detail.pause().stop();

        // On return, the medium page holds only Maps, and Browser now appears on item 2, the level
        // 1 page.
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Maps"), rows(currentPage(activity)));
        ((ViewPager) activity.findViewById(R.id.vpSysApp)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Browser"), rows(currentPage(activity)));
    }
}
