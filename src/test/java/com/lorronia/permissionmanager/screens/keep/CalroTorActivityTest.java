/*
 * Tests the kept-apps screen. Two apps are installed and both package names are stored in the
 * KEEP_APPS preference, so CalroTorActivity lists them. Deleting one removes it from the list and
 * from the preference, tapping a row opens its detail screen, and back finishes the activity. The
 * list helper lays out the RecyclerView before every read because rows exist only after layout.
 */
package com.lorronia.permissionmanager.screens.keep;

import static com.lorronia.permissionmanager.FakeDevice.HIGH;
import static com.lorronia.permissionmanager.FakeDevice.MEDIUM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.permissionmanager.FakeDevice;
import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.screens.detail.DetailActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalroTorActivityTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        FakeDevice.reset();
        FakeDevice.addDangerousPermissions(MEDIUM, HIGH);
        FakeDevice.installApp("com.example.maps", "Maps", 33, false, 1L, true, "+" + MEDIUM);
        FakeDevice.installApp("com.example.dialer", "Dialer", 33, false, 2L, true, "+" + HIGH);
        // Both packages are kept, so the list starts with two rows, one per kept app.
        AppPref.getInstance(context).setStringSet("KEEP_APPS",
                new HashSet<>(Arrays.asList("com.example.maps", "com.example.dialer")));
    }

    private static RecyclerView list(CalroTorActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rvAppList);
        // A RecyclerView creates and binds its row views during layout. Without measuring and
        // laying it out at a fixed 1080 by 1920 size, getChildCount would not reflect the adapter.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static View row(CalroTorActivity activity, String name) {
        RecyclerView list = list(activity);
        // Matches rows by the displayed app name and fails the test with an AssertionError when no
        // laid-out row shows it.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tvAppName)).getText().toString().equals(name)) return row;
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void listsKeptAppsRemovesOneAndOpensAnother() {
        CalroTorActivity activity = Robolectric.buildActivity(CalroTorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list(activity).getChildCount());

        // Deleting Maps writes the set back with only the dialer package, and the fresh layout
        // done by list shows one row.
        row(activity, "Maps").findViewById(R.id.iBtnDelete).performClick();
        assertEquals(Collections.singleton("com.example.dialer"),
                AppPref.getInstance(context).getStringSet("KEEP_APPS", null));
        assertEquals(1, list(activity).getChildCount());

        row(activity, "Dialer").performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped row passes its package to DetailActivity under PACKAGE_NAME.
        assertEquals("com.example.dialer", detail.getStringExtra("PACKAGE_NAME"));

        activity.findViewById(R.id.iBtnBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
