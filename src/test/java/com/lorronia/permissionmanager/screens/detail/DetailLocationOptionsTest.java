/*
 * Checks how DetailActivity lists the options of an app's location group when the app sees SDK_INT
 * as Android 11. setUp installs apps with location permissions, runs AsyncTask work inline and
 * overwrites Build.VERSION.SDK_INT, and tearDown puts back the value read when the test instance
 * was made. Each test opens the screen, expands the first group row, and reads the rgInfo radio
 * buttons of the expanded detail list, ignoring hidden ones.
 */
package com.lorronia.permissionmanager.screens.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorronia.permissionmanager.FakeDevice;
import com.lorronia.permissionmanager.R;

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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * On Android 10 to 12L an app's location group shows its options as radio buttons, which must
 * carry the option texts. Only SDK 35 runs here, so the app is told it runs on 11.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailLocationOptionsTest {

    /**
     * Read at construction, before setUp overwrites SDK_INT, so tearDown can restore it for the
     * tests that run afterwards.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @Before
    public void setUp() throws Exception {
        FakeDevice.reset();
        FakeDevice.grantOwnPermissions();
        FakeDevice.addPermissionGroups();
        // Fine and coarse location granted with the plus, background location requested but not
        // granted.
        FakeDevice.installApp("com.example.maps", "Maps", 33, false, 0L, true,
                "+android.permission.ACCESS_FINE_LOCATION", "+android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_BACKGROUND_LOCATION");
        // Work queued through AsyncTask runs on the calling thread, so it is done by the time
        // setup and the looper idle return.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /**
     * An exact height of 10000 pixels lays out every row rather than only a screenful, so nested
     * lists can be read whole.
     */
    private static List<View> layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            rows.add(((ViewGroup) list).getChildAt(i));
        }
        return rows;
    }

    @Test
    public void locationOptionsShowTheirTexts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("PACKAGE_NAME", "com.example.maps");
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Index 0 is the location group, which the header assertion confirms.
        View location = layout(activity.findViewById(R.id.rvPermissionList)).get(0);
        assertEquals("Location", ((TextView) location.findViewById(R.id.tvListHeader)).getText().toString());
        location.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> options = new ArrayList<>();
        for (View row : layout(location.findViewById(R.id.rvPermissionDetail))) {
            View radio = row.findViewById(R.id.rgInfo);
            // Rows whose rgInfo is hidden are not options and are skipped; the visible ones must
            // read all the time, only while using, deny, in that order.
            if (radio.getVisibility() == View.VISIBLE) {
                options.add(((TextView) radio).getText().toString());
            }
        }
        assertEquals(Arrays.asList(activity.getString(R.string.allow_all_time), activity.getString(R.string.allow_only_using_app),
                activity.getString(R.string.deny)), options);
    }

    /** The option checked in the location group of pkg's detail screen. */
    private static String checkedOption(String pkg) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("PACKAGE_NAME", pkg);
        View location = layout(Robolectric.buildActivity(DetailActivity.class, intent).setup().get().findViewById(R.id.rvPermissionList)).get(0);
        location.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (View row : layout(location.findViewById(R.id.rvPermissionDetail))) {
            RadioButton radio = row.findViewById(R.id.rgInfo);
            // Returns the first visible checked option, or null when none is checked.
            if (radio.getVisibility() == View.VISIBLE && radio.isChecked()) return radio.getText().toString();
        }
        return null;
    }

    @Test
    public void theCheckedOptionFollowsTheGrants() {
        // Coarse requested but not granted gives deny; coarse granted with background not granted
        // gives only while using.
        FakeDevice.installApp("com.example.coarse", "Coarse", 33, false, 0L, true, "android.permission.ACCESS_COARSE_LOCATION");
        FakeDevice.installApp("com.example.walk", "Walk", 33, false, 0L, true,
                "+android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.deny), checkedOption("com.example.coarse"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.allow_only_using_app), checkedOption("com.example.walk"));
    }
}
