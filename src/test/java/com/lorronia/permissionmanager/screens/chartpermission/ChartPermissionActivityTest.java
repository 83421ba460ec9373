/*
 * Checks the weekly usage chart by inserting sessions of a given length a given number of days
 * back through session, starting the screen, and reading each bar's stacked values and the totals
 * text views. Loads run at once on the calling thread, but their results arrive only when the main
 * looper idles, so start and click both idle before returning. Tests cover how sessions map to
 * bars and totals, stepping a week back or forward within four weeks, how a day over an hour is
 * scaled, and that a navigation click draws only delivered data.
 */
package com.lorronia.permissionmanager.screens.chartpermission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.lorronia.permissionmanager.FakeDevice;
import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.utils.room.UsageRows;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.permission2.PermissionLists;

/**
 * The usage chart of all apps: one stacked bar (microphone, camera, location minutes) per day of
 * a week, read back from the stand-in chart's data set.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartPermissionActivityTest {

    private static final long MIN = 60_000L;

    private Application context;

    @Before
    public void setUp() throws Exception {
        FakeDevice.reset();
        context = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void barsShowEachDaysUseOfAllAppsInTheLastWeek() {
        // Camera days lie between microphone days: each kind must keep its own days.
        for (int daysAgo = 4; daysAgo >= 2; daysAgo--) {
            session(PermissionLists.camTag, "com.example.a", daysAgo, 10);
        }
        session(PermissionLists.micTag, "com.example.b", 6, 5);
        session(PermissionLists.micTag, "com.example.a", 1, 3);
        session(PermissionLists.micTag, "com.example.b", 1, 2);
        session(PermissionLists.locTag, "com.example.b", 3, 4);

        ChartPermissionActivity activity = start();

        // Bars 1..7 are the days 6 days ago .. today; each stack is {mic, camera, location}.
        float[][] expected = {{5, 0, 0}, {0, 0, 0}, {0, 10, 0}, {0, 10, 4}, {0, 10, 0}, {5, 0, 0}, {0, 0, 0}};
        // Bar k holds the day 7 - k days ago, so the location session 3 days back lands in bar 4
        // beside that day's camera 10, and 1 day back sums mic 3 + 2 = 5 in bar 6.
        assertBars(activity, expected);
        assertEquals("Today", text(activity, R.id.tvEndDate));
        // Week totals: mic 5 + 3 + 2 = 10, camera 3 × 10 = 30, location 4.
        assertEquals("10 m ", text(activity, R.id.tvMicTime));
        assertEquals("30 m ", text(activity, R.id.tvCamTime));
        assertEquals("4 m ", text(activity, R.id.tvLocTime));
    }

    @Test
    public void previousAndNextStepAWeekBackAndForthWithinFourWeeks() {
        session(PermissionLists.camTag, "com.example.a", 1, 7);
        session(PermissionLists.camTag, "com.example.a", 10, 8);
        session(PermissionLists.micTag, "com.example.a", 25, 9);
        ChartPermissionActivity activity = start();
        View previous = activity.findViewById(R.id.ivPrevious);
        View next = activity.findViewById(R.id.ivNext);
        // The current week has no later week, so next starts hidden.
        assertEquals(View.INVISIBLE, next.getVisibility());

        // The week before: 13 .. 7 days ago.
        click(previous);
        // In the week 13 .. 7 days ago, bar k is 14 - k days back, so the camera session 10 days
        // ago is index 1 of bar 4.
        assertEquals(8f, stack(activity, 4)[1], 0f);
        assertNotEquals("Today", text(activity, R.id.tvEndDate));
        assertEquals(View.VISIBLE, next.getVisibility());

        // Four weeks back (27 .. 21 days ago) is the limit.
        click(previous);
        click(previous);
        click(previous);
        // Bar 3 of the week 27 .. 21 days ago is 25 days back, holding the microphone minutes at
        // index 0.
        assertEquals(9f, stack(activity, 3)[0], 0f);
        assertEquals(View.INVISIBLE, previous.getVisibility());

        click(next);
        click(next);
        click(next);
        // Three steps forward return to the current week, where the camera session 1 day back is
        // bar 6.
        assertEquals(7f, stack(activity, 6)[1], 0f);
        assertEquals("Today", text(activity, R.id.tvEndDate));
        assertEquals(View.INVISIBLE, next.getVisibility());
    }

    @Test
    public void aDayOverAnHourIsCompressedWithItsMicrophoneMinutesToo() {
        session(PermissionLists.micTag, "com.example.a", 1, 30);
        session(PermissionLists.camTag, "com.example.a", 1, 20);
        // The three sessions add up to 80 minutes on one day, 20 over an hour; mic 30 and camera
        // 20 stay whole, and location fills the hour's remaining 10 while its last 20 minutes add
        // only 20/1380, about 0.0145, checked to within 0.001.
        session(PermissionLists.locTag, "com.example.a", 1, 30);

        // The 20 minutes over the hour shrink by 1/1380 on top of location's remaining 10.
        assertArrayEquals(new float[]{30, 20, 10 + 20f / 1380}, stack(start(), 6), 0.001f);
    }

    @Test
    public void aClickWhileLoadingDrawsOnlyWhatWasDelivered() {
        List<Runnable> loads = new ArrayList<>();
        // Loads are only queued, so the test runs them before anything is delivered.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        // Eight days back lies in the previous week, at bar 6.
        session(PermissionLists.camTag, "com.example.a", 8, 7);
        ChartPermissionActivity activity = start();
        loads.forEach(Runnable::run);
        // Clicked without idling, so the week's result still waits on the main looper and bar 6
        // reads 0 until the idle below.
        activity.findViewById(R.id.ivPrevious).performClick();
        assertEquals(0f, stack(activity, 6)[1], 0f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7f, stack(activity, 6)[1], 0f);
    }

    private void session(String type, String pkg, int daysAgo, int minutes) {
        long start = UsageRows.dayAt(daysAgo, 9);
        // minutes * MIN is computed as a long because MIN is long.
        UsageRows.insert(context, type, pkg, start, start + minutes * MIN);
    }

    private static ChartPermissionActivity start() {
        ChartPermissionActivity activity = Robolectric.buildActivity(ChartPermissionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(View view) {
        view.performClick();
        // Idles so the reload a click triggers is delivered before the next read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static float[] stack(ChartPermissionActivity activity, int bar) {
        BarChart chart = activity.findViewById(R.id.chartDays);
        // Reads only the first data set, which holds one stacked entry per bar; bar is 1-based,
        // hence bar - 1.
        List<BarEntry> entries = chart.getBarData().getDataSets().get(0).getEntries();
        return entries.get(bar - 1).getYVals();
    }

    private static void assertBars(ChartPermissionActivity activity, float[][] expected) {
        for (int bar = 1; bar <= expected.length; bar++) {
            // Zero tolerance because whole minutes are expected exactly; the message names the
            // failing bar.
            assertArrayEquals("bar " + bar, expected[bar - 1], stack(activity, bar), 0f);
        }
    }

    private static String text(ChartPermissionActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
