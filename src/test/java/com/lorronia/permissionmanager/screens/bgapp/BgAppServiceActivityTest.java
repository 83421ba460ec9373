/*
 * Exercises the dashboard tabs by writing usage rows through UsageRows, or in one test a raw
 * version 2 database file, before the activity is built. It then reads each tab's RecyclerView
 * after the main looper has delivered the load results. A tab lists a date header row followed by
 * that day's session rows, newest day first, which firstTexts flattens to the first text of each
 * row. Two tests swap the task executor for a list so the loads run by hand, separating when a
 * load runs from when its result is delivered. Others cover the exclusion rules, the location
 * banner driven by permission results, recreation of the screen and the JSON upgrade of an old
 * file.
 */
package com.lorronia.permissionmanager.screens.bgapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorronia.permissionmanager.FakeDevice;
import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.screens.appbgdetail.AppTelleFenActivity;
import com.lorronia.permissionmanager.screens.chartpermission.ChartPermissionActivity;
import com.lorronia.permissionmanager.utils.room.UsageRows;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.permission2.PermissionLists;

/**
 * The permission dashboard: one tab each of camera, microphone and location sessions of the last
 * 30 days, read from InstallAppDb.
 */
@RunWith(RobolectricTestRunner.class)
public class BgAppServiceActivityTest {

    private static final String APP_A = "com.example.a";
    private static final String APP_B = "com.example.b";
    /**
     * One minute in milliseconds, used to set session lengths.
     */
    private static final long MIN = 60_000L;

    private Application context;

    @Before
    public void setUp() throws Exception {
        // Called first so each test starts from the same device state before its two apps are
        // installed.
        FakeDevice.reset();
        context = RuntimeEnvironment.getApplication();
        // Installed with a null label, the apps show their package names, which is why rows are
        // compared with APP_A and APP_B.
        FakeDevice.installApp(APP_A, null, 0, false, 0L, false);
        FakeDevice.installApp(APP_B, null, 0, false, 0L, false);
        // The fragments' load tasks run at once; their results still arrive through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void tabsListSessionsOfTheLast30DaysPerDayAndOpenTheCharts() {
        long yesterday = UsageRows.dayAt(1, 10);
        long twoDaysAgo = UsageRows.dayAt(2, 9);
        UsageRows.insert(context, PermissionLists.camTag, APP_A, yesterday, yesterday + 5 * MIN);
        UsageRows.insert(context, PermissionLists.camTag, APP_B, twoDaysAgo, twoDaysAgo + MIN);
        // Forty days back lies outside the 30-day window, so this session appears in no tab.
        UsageRows.insert(context, PermissionLists.camTag, APP_B, UsageRows.dayAt(40, 9), UsageRows.dayAt(40, 10));
        UsageRows.insert(context, PermissionLists.micTag, APP_B, yesterday, yesterday + 2 * MIN);
        UsageRows.insert(context, PermissionLists.locTag, APP_A, twoDaysAgo, twoDaysAgo + 3 * MIN);

        BgAppServiceActivity activity = start();

        // Newest day first: yesterday's header and APP_A, then the header for two days ago and
        // APP_B; the 40-day-old camera row is absent.
        assertEquals(Arrays.asList(day(yesterday), APP_A, day(twoDaysAgo), APP_B), firstTexts(tab(activity, 0)));
        assertEquals(Arrays.asList(day(yesterday), APP_B), firstTexts(tab(activity, 1)));
        assertEquals(Arrays.asList(day(twoDaysAgo), APP_A), firstTexts(tab(activity, 2)));
        // Row 1 is APP_A's session, whose five minutes show as "5 m " with a trailing space.
        assertTrue(texts(tab(activity, 0).getChildAt(1)).contains("5 m "));

        tab(activity, 0).getChildAt(1).performClick();
        Intent chart = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppTelleFenActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals(APP_A, chart.getStringExtra(PermissionLists.packageNameKey));

        activity.findViewById(R.id.btnChart).performClick();
        // Idled so anything the chart button posts to the main looper runs before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ChartPermissionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openAndOwnSessionsAreLeftOutAndTheLocationBannerFollowsThePermission() {
        long yesterday = UsageRows.dayAt(1, 10);
        // Still open (no exit time) and this app's own use.
        UsageRows.insert(context, PermissionLists.camTag, APP_A, yesterday, 0);
        UsageRows.insert(context, PermissionLists.camTag, context.getPackageName(), yesterday, yesterday + MIN);

        BgAppServiceActivity activity = start();
        // Both rows are dropped, and a day with no remaining sessions gets no header, so the
        // camera adapter holds zero items.
        assertEquals(0, tab(activity, 0).getAdapter().getItemCount());
        // Fine location has not been granted yet, so the location page shows the enable banner.
        View banner = page(activity, 2).findViewById(R.id.ncvEnableLocation);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Denied for good: the app's settings page opens.
        activity.onRequestPermissionsResult(29, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denied result leads to the app's details settings, started for a result; the banner
        // stays because the permission is still missing.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertEquals(View.VISIBLE, banner.getVisibility());

        // The grant is made in the shadow before the second result, so the check that follows sees
        // the permission held; != VISIBLE accepts either GONE or INVISIBLE.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(29, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(banner.getVisibility() != View.VISIBLE);
    }

    @Test
    public void theShownListChangesOnlyWhenTheLoadIsDelivered() {
        List<Runnable> loads = new ArrayList<>();
        // The executor now only queues the loads, so the test decides when each one runs.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        UsageRows.insert(context, PermissionLists.camTag, APP_A, UsageRows.dayAt(1, 10), UsageRows.dayAt(1, 11));
        BgAppServiceActivity activity = start();
        loads.forEach(Runnable::run);
        // Running the queued loads does their work, but the adapter stays empty until their
        // results pass through the main looper.
        assertEquals(0, tab(activity, 0).getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        // Two items: the date header and APP_A's one-hour session.
        assertEquals(2, tab(activity, 0).getAdapter().getItemCount());
    }

    @Test
    public void aLoadStillRunningWhenTheScreenIsLeftEndsQuietly() {
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        // The screen is fully torn down while its loads are still queued.
        Robolectric.buildActivity(BgAppServiceActivity.class).setup().pause().stop().destroy();
        loads.forEach(Runnable::run);
        // Nothing is asserted; the test passes as long as running the loads and delivering their
        // results after destroy throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsAreRebuiltWhenTheSystemRecreatesTheScreen() {
        UsageRows.insert(context, PermissionLists.camTag, APP_A, UsageRows.dayAt(1, 10), UsageRows.dayAt(1, 11));
        ActivityController<BgAppServiceActivity> controller = Robolectric.buildActivity(BgAppServiceActivity.class).setup();
        // recreate destroys the activity and builds a new one from saved state, as on a
        // configuration change; fragment 0 is the camera page the fragment manager restores.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        View camera = controller.get().getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(2, ((RecyclerView) camera.findViewById(R.id.rvServiceApp)).getAdapter().getItemCount());
    }

    @Test
    public void anUnreadableRowOfAVersion2FileLosesOnlyThatRow() {
        // Version 2 kept each app's sessions as JSON lists; a session's end is its length.
        long yesterday = UsageRows.dayAt(1, 10);
        // Created before any screen opens, so the app finds an existing file under its database
        // name and upgrades it from version 2.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("installApp.db"), null);
        old.execSQL("CREATE TABLE InstallAppEntity (packageName TEXT NOT NULL, PRIMARY KEY(packageName))");
        old.execSQL("CREATE TABLE BgAppsModel (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, packageName TEXT, camTime TEXT, micTime TEXT, locTime TEXT)");
        String insert = "INSERT INTO BgAppsModel (packageName, camTime, micTime, locTime) VALUES (?, ?, '', '')";
        // "[{" cannot be parsed as JSON, so APP_B's row must be dropped, while APP_A's valid row
        // becomes a one-minute camera session yesterday.
        old.execSQL(insert, new Object[]{APP_B, "[{"});
        old.execSQL(insert, new Object[]{APP_A, "[{\"entries\":[{\"startTime\":" + yesterday + ",\"endTime\":60000}]}]"});
        // The stored version marks the file as version 2 for the upgrade.
        old.setVersion(2);
        old.close();

        // Only yesterday's header and APP_A appear: the unreadable row costs nothing beyond
        // itself.
        assertEquals(Arrays.asList(day(yesterday), APP_A), firstTexts(tab(start(), 0)));
    }

    private BgAppServiceActivity start() {
        BgAppServiceActivity activity = Robolectric.buildActivity(BgAppServiceActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View page(BgAppServiceActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.vpBgApp);
        // Returns the view of the fragment the pager's adapter gives for the position: 0 camera, 1
        // microphone, 2 location.
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private static RecyclerView tab(BgAppServiceActivity activity, int position) {
        RecyclerView list = page(activity, position).findViewById(R.id.rvServiceApp);
        // Forcing a 1080 by 1920 layout creates the row views, so getChildAt has children to
        // return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * The first text of each row: the date of a header row, the app name of a session row.
     */
    private static List<String> firstTexts(RecyclerView list) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            result.add(texts(list.getChildAt(i)).get(0));
        }
        return result;
    }

    /**
     * Walks the view tree depth first and keeps TextView texts in layout order; other leaf views
     * add nothing.
     */
    private static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        if (view instanceof TextView) {
            result.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return result;
    }

    private static String day(long millis) {
        // Must use the same pattern and default locale as the header rows, or the dates would not
        // compare equal.
        return new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(new Date(millis));
    }
}
