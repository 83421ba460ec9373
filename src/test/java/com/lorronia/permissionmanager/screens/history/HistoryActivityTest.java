/*
 * Robolectric tests cover the history screen, which reads change entries from the HISTORY_APPS
 * string set in AppPref and shows them under day headers, newest first. Public static helpers
 * build entry strings and timestamps, write and read the set, start the activity, and turn the
 * laid-out rows into text. resetState installs only Alpha and Beta, so entries for
 * com.example.gone name an app that is not on the device. Selection state is read both from the
 * static HistoryPresenter.selectionActive and from the private selectedItems list on the
 * activity's binder.
 */
package com.lorronia.permissionmanager.screens.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.lorronia.permissionmanager.FakeDevice;
import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import history.HistoryPresenter;
import history.HistoryScreen;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    public static final String ALPHA = "com.example.alpha";
    public static final String BETA = "com.example.beta";
    /**
     * resetState never installs this package, so its entries belong to an app absent from the
     * device.
     */
    public static final String GONE = "com.example.gone";

    // two days: 18 December 2026 (three changes) and 17 December 2026 (one change)
    public static final long DAY2_11H = at(18, 11), DAY2_10H = at(18, 10), DAY2_9H = at(18, 9), DAY1_15H = at(17, 15);

    // written as PermissionPresenter.saveHistory writes them: package,time,old risk,new risk,label:group:enabled
    public static final String ALPHA_DAY2 = ALPHA + "," + DAY2_11H + ",3,2,Camera:android.permission-group.CAMERA:false";
    /**
     * Beta's entry goes from risk 2 to risk 3 with the microphone group enabled. At 9:00 it comes
     * after Alpha's 11:00 entry on the same day.
     */
    public static final String BETA_DAY2 = BETA + "," + DAY2_9H + ",2,3,Microphone:android.permission-group.MICROPHONE:true";
    // a location change also records the option moved between, as the detail screen does on API 29-32
    public static final String ALPHA_DAY1 = ALPHA + "," + DAY1_15H + ",2,1,Location:android.permission-group.LOCATION:false:locationforone:Allow all the time/to/Deny";
    /**
     * At noon on 17 December this is the only entry for that day. GONE_DAY2 falls between Alpha's
     * and Beta's entries on 18 December.
     */
    public static final String GONE_DAY1 = GONE + "," + at(17, 12) + ",2,1,Camera:android.permission-group.CAMERA:false";
    public static final String GONE_DAY2 = GONE + "," + DAY2_10H + ",3,1,Camera:android.permission-group.CAMERA:false";

    /**
     * clear zeroes every field, milliseconds included, before the date is set, so the same day and
     * hour always give the same value in the default time zone. For example, at(18, 11) is 18
     * December 2026 at 11:00:00.000 local time.
     */
    public static long at(int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2026, Calendar.DECEMBER, day, hour, 0, 0);
        return c.getTimeInMillis();
    }

    /** Fresh prefs and flags, and the apps Alpha and Beta installed. */
    public static void resetState() throws Exception {
        FakeDevice.reset();
        FakeDevice.installApp(ALPHA, "Alpha", 33, false, 0L, false);
        FakeDevice.installApp(BETA, "Beta", 33, false, 0L, false);
    }

    /**
     * The entries go in as a HashSet, so the order of the arguments has no effect.
     */
    public static void writeHistory(String... entries) {
        AppPref.getInstance(RuntimeEnvironment.getApplication())
                .setStringSet("HISTORY_APPS", new HashSet<>(Arrays.asList(entries)));
    }

    public static Set<String> history() {
        return AppPref.getInstance(RuntimeEnvironment.getApplication())
                .getStringSet("HISTORY_APPS", new HashSet<>());
    }

    /** The rows on screen as text: a header shows its date, a change row its app label. */
    public static List<String> rows(HistoryActivity activity) {
        // Idling first runs posted updates, so the list holds the latest data before it is laid
        // out.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rvAppList);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        // The loop walks adapter positions, not children. Header rows contain a tvDate view and
        // change rows do not, and that decides which text is recorded.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
            // this relies on every row fitting in 1920 pixels.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView date = row.findViewById(R.id.tvDate);
            TextView name = row.findViewById(R.id.tvAppName);
            texts.add(date != null ? date.getText().toString() : name.getText().toString());
        }
        return texts;
    }

    /**
     * Reads the holder from the last layout, which is why tests call rows after a change before
     * using this.
     */
    public static View row(HistoryActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rvAppList);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static HistoryActivity start() {
        return Robolectric.buildActivity(HistoryActivity.class).setup().get();
    }

    @Before
    public void setUp() throws Exception {
        resetState();
    }

    @Test
    public void showsChangesGroupedByDayNewestFirstWithLabelAndIcon() {
        writeHistory(ALPHA_DAY1, BETA_DAY2, ALPHA_DAY2);

        HistoryActivity activity = start();

        // Within 18 December, Alpha at 11:00 comes before Beta at 9:00. 17 December follows with
        // Alpha's location change.
        assertEquals(Arrays.asList("18 December 2026", "Alpha", "Beta", "17 December 2026", "Alpha"), rows(activity));
        ImageView icon = row(activity, 1).findViewById(R.id.ivAppIcon);
        assertNotNull(icon.getDrawable());
        // Position 1 is Alpha's 18 December entry, shown with its time of day.
        assertEquals("11:00 AM", ((TextView) row(activity, 1).findViewById(R.id.tvTime)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iBtnDelete).getVisibility());
    }

    @Test
    public void entriesOfRemovedAppsArePurgedAndInstalledOnesKept() throws Exception {
        // the removed app is the only change of 17 December, and one of three on 18 December
        writeHistory(ALPHA_DAY2, GONE_DAY2, BETA_DAY2, GONE_DAY1);

        // The controller is kept so the activity can later be paused and resumed.
        ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class).setup();
        HistoryActivity activity = controller.get();

        // Both com.example.gone entries are removed from the screen and from the stored set.
        assertEquals(Arrays.asList("18 December 2026", "Alpha", "Beta"), rows(activity));
        assertEquals(new HashSet<>(Arrays.asList(ALPHA_DAY2, BETA_DAY2)), history());
        // the emptied day's header went, the rows of the other day stay deletable
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iBtnDelete).getVisibility());

        // a later load (resume) deletes nothing and leaves no row marked
        controller.pause().resume();
        assertEquals(Arrays.asList("18 December 2026", "Alpha", "Beta"), rows(activity));
        assertEquals(new HashSet<>(Arrays.asList(ALPHA_DAY2, BETA_DAY2)), history());
        assertFalse(HistoryPresenter.selectionActive);
        // selectedItems is private on HistoryScreen, so it is read by reflection from
        // activity.binder.
        Field selected = HistoryScreen.class.getDeclaredField("selectedItems");
        selected.setAccessible(true);
        assertTrue(((List<?>) selected.get(activity.binder)).isEmpty());
    }

    @Test
    public void selectedEntriesAreDeletedAfterConfirmingAndClearAllEmptiesHistory() {
        writeHistory(ALPHA_DAY1, BETA_DAY2, ALPHA_DAY2);
        HistoryActivity activity = start();
        rows(activity);

        // a long press starts selection with that row; a tap adds another row
        row(activity, 1).performLongClick();
        // Laying the rows out again makes row 1's holder show its rebound checkbox.
        rows(activity);
        assertTrue(((CheckBox) row(activity, 1).findViewById(R.id.cbSelect)).isChecked());
        // Tapping row 2, Beta, adds it to the selection. Pressing delete while something is
        // selected opens the confirm dialog.
        row(activity, 2).performClick();
        activity.findViewById(R.id.iBtnDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.tvDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(confirm.isShowing());
        // the entry left is written back as it was
        assertEquals(new HashSet<>(Arrays.asList(ALPHA_DAY1)), history());
        // the 18 December header lost its rows and goes too
        assertEquals(Arrays.asList("17 December 2026", "Alpha"), rows(activity));
        assertFalse(HistoryPresenter.selectionActive);

        // without a selection the delete button asks to clear everything
        activity.findViewById(R.id.iBtnDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog clear = ShadowDialog.getLatestDialog();
        // Confirming here clears every stored entry.
        clear.findViewById(R.id.tvYes).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(history().isEmpty());
        assertTrue(rows(activity).isEmpty());
        // With no rows left the delete button is hidden and the empty view shows the no-history
        // title.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iBtnDelete).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llEmptyViewMain).getVisibility());
        assertEquals(activity.getString(R.string.no_history_found),
                ((TextView) activity.findViewById(R.id.tvEmptyTitle)).getText().toString());
    }

    @Test
    public void whileSelectingATapTogglesARowAndBackEndsTheSelection() {
        writeHistory(ALPHA_DAY1, BETA_DAY2, ALPHA_DAY2);
        HistoryActivity activity = start();
        rows(activity);

        row(activity, 1).performLongClick();
        rows(activity);
        row(activity, 2).performClick();
        rows(activity);
        // While selecting, a tap toggles the row instead of opening anything, so no activity
        // starts.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(((CheckBox) row(activity, 2).findViewById(R.id.cbSelect)).isChecked());

        // back (toolbar) ends the selection, not the screen
        activity.findViewById(R.id.iBtnBack).performClick();
        rows(activity);
        assertFalse(activity.isFinishing());
        assertFalse(HistoryPresenter.selectionActive);
        assertEquals(View.GONE, row(activity, 2).findViewById(R.id.cbSelect).getVisibility());

        // unchecking the last checked row ends the selection too
        row(activity, 1).performLongClick();
        rows(activity);
        // Tapping row 1 again unchecks the only checked row.
        row(activity, 1).performClick();
        assertFalse(HistoryPresenter.selectionActive);

        activity.findViewById(R.id.iBtnBack).performClick();
        // With no selection active, back finishes the screen.
        assertTrue(activity.isFinishing());
    }
}
