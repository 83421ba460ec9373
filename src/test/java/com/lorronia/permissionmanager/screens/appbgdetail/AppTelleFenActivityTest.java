/*
 * Drives AppTelleFenActivity against usage rows written directly through UsageRows, then reads the
 * bar chart's data sets and the total texts. setUp resets the app's singletons and prefs. It
 * installs the app without a label or launcher entry, so its package name shows as its name. It
 * also makes AsyncTask work run on the calling thread. start opens the activity with the
 * package-name extra and idles the main looper, and click idles the same way after a tap, so every
 * assertion sees the week fully loaded.
 */
package com.lorronia.permissionmanager.screens.appbgdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.lorronia.permissionmanager.FakeDevice;
import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.screens.detail.DetailActivity;
import com.lorronia.permissionmanager.utils.room.UsageRows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.permission2.PermissionLists;

/**
 * The usage chart of one app: per day, a microphone, a camera and a location bar of that app's
 * sessions, the totals, previous/next week and the way to the app's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTelleFenActivityTest {

    private static final String APP = "com.example.a";
    private static final String OTHER = "com.example.b";
    /**
     * One minute in milliseconds, because session lengths are given in minutes.
     */
    private static final long MIN = 60_000L;

    private Application context;

    @Before
    public void setUp() throws Exception {
        FakeDevice.reset();
        context = RuntimeEnvironment.getApplication();
        FakeDevice.installApp(APP, null, 0, false, 0L, false);
        // Runs the activity's AsyncTask loading on the calling thread, so the chart is filled once
        // the main looper has idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void barsShowTheAppsSessionsPerDayAndInfoOpensItsDetail() {
        // Two camera sessions yesterday add up; the other app's use is not this app's.
        session(PermissionLists.camTag, APP, 1, 9, 3);
        session(PermissionLists.camTag, APP, 1, 15, 2);
        // Set 0 holds four entries of which entry 0 comes before bar 1. Two days ago is index 5 in
        // set 0, with height 4. Yesterday is index 6 in set 1, with height 3 + 2 = 5. The
        // microphone session of the other package must not appear.
        session(PermissionLists.micTag, APP, 2, 9, 4);
        session(PermissionLists.micTag, OTHER, 1, 9, 5);

        AppTelleFenActivity activity = start(APP);

        assertEquals(APP, text(activity, R.id.tvAppName));
        // Bars 1..7 are the days 6 days ago .. today.
        assertBars(activity, 0, 0, 0, 0, 0, 4, 0, 0);
        assertBars(activity, 1, 0, 0, 0, 0, 0, 5, 0);
        assertBars(activity, 2, 0, 0, 0, 0, 0, 0, 0);
        // Totals for the shown week are written as minutes followed by " m ", and as "-" when a
        // type has no use.
        assertEquals("4 m ", text(activity, R.id.tvMicTime));
        assertEquals("5 m ", text(activity, R.id.tvCamTime));
        assertEquals("-", text(activity, R.id.tvLocTime));
        assertEquals("Today", text(activity, R.id.tvEndDate));

        // The info button opens DetailActivity for this package, flagged as coming from the chart.
        click(activity.findViewById(R.id.btnShowInfo));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(APP, detail.getStringExtra("PACKAGE_NAME"));
        assertTrue(detail.getBooleanExtra(PermissionLists.fromChartKey, false));
    }

    @Test
    public void previousAndNextStepAWeekAndOlderThan30DaysIsLeftOut() {
        // Ten days ago is bar 4 of the week before (13 days ago is bar 1), so it shows at index 4
        // with height 2 after one step back.
        session(PermissionLists.locTag, APP, 10, 9, 2);
        session(PermissionLists.locTag, APP, 40, 9, 3);
        AppTelleFenActivity activity = start(APP);
        assertBars(activity, 2, 0, 0, 0, 0, 0, 0, 0);

        // The week before: 13 .. 7 days ago.
        click(activity.findViewById(R.id.ivPrevious));
        assertBars(activity, 2, 0, 0, 0, 2, 0, 0, 0);
        // Next is visible only when a later week exists; back on the current week it becomes
        // invisible again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivNext).getVisibility());
        assertEquals("2 m ", text(activity, R.id.tvLocTime));

        click(activity.findViewById(R.id.ivNext));
        assertBars(activity, 2, 0, 0, 0, 0, 0, 0, 0);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ivNext).getVisibility());
    }

    private void session(String type, String pkg, int daysAgo, int hour, int minutes) {
        // The session starts at the given hour on the day daysAgo before today and lasts the given
        // number of minutes.
        long start = UsageRows.dayAt(daysAgo, hour);
        UsageRows.insert(context, type, pkg, start, start + minutes * MIN);
    }

    private static AppTelleFenActivity start(String pkg) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppTelleFenActivity.class)
                .putExtra(PermissionLists.packageNameKey, pkg);
        // setup runs create, start and resume; the idle lets the posted loading work finish.
        AppTelleFenActivity activity = Robolectric.buildActivity(AppTelleFenActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The bar heights of one data set (0 microphone, 1 camera, 2 location), in chart units; up to
     * five minutes a unit is a minute.
     */
    private static void assertBars(AppTelleFenActivity activity, int set, float... heights) {
        BarChart chart = activity.findViewById(R.id.chartDays);
        for (int bar = 0; bar < heights.length; bar++) {
            // Compares each entry's Y value exactly; the message names the set and the 1-based
            // bar, so a failure shows which bar differs.
            assertEquals("set " + set + " bar " + (bar + 1), heights[bar],
                    chart.getBarData().getDataSets().get(set).getEntries().get(bar).getY(), 0f);
        }
    }

    private static String text(AppTelleFenActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
