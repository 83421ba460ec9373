/*
 * Drives SplashScreenExtra through a whole group run. setUp prepares one app, Mid Chat, with
 * contacts granted, and applyOneChange turns its switch off on the contacts group listing and
 * applies, which starts Settings. Tests then act as Settings: windowShown and
 * setRootInActiveWindow present pages built with node and sealed, and the assertions read the
 * clicks, global back presses, overlay progress and prefs the service leaves. resultText ends a
 * run by returning to the listing and reading the result screen's text; node and sealed are also
 * used by SplashScreenExtraApplyTest.
 */
package com.lorronia.permissionmanager.screens.splash.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.permissionmanager.FakeDevice;
import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.activities.GroupAnimationActivity;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.model.PermissionGroupDetails;
import com.lorronia.permissionmanager.screens.groupapplisting.GroupAppListingActivity;

import java.lang.reflect.Method;
import java.time.Duration;

import app.permission2.PermissionLists;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * The group flow (S-3) of the accessibility service, driven by the group screen's own apply and
 * fed the Settings events it waits for.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenExtraGroupTest {

    private SplashScreenExtra service;
    /**
     * Kept so a test can pause and resume the listing screen as if the user returned from
     * Settings.
     */
    private ActivityController<GroupAppListingActivity> listingController;
    private GroupAppListingActivity listing;
    /**
     * The intent the listing started on apply; resultText answers it to end the run.
     */
    private Intent settings;

    @Before
    public void setUp() throws Exception {
        FakeDevice.reset();
        FakeDevice.grantOwnPermissions();
        FakeDevice.addPermissionGroups();
        FakeDevice.installApp("com.example.mid", "Mid Chat", 33, false, 0L, true,
                "+android.permission.WRITE_CONTACTS");
        FakeDevice.enableAccessibilityService();
        // AsyncTask work runs inline on the calling thread, so background loading done by the
        // screens finishes inside the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A static flag; cleared so each test starts with it false, whatever the previous test
        // left.
        SplashScreenExtra.accessibilityActionDone = false;
        // Set by the home screen when it opens the group screens.
        PermissionLists.inGroupPermissions = true;
    }

    private void connectService() {
        // setupService creates the service, but onServiceConnected, a system callback, has to be
        // called by hand.
        service = Robolectric.setupService(SplashScreenExtra.class);
        service.onServiceConnected();
    }

    /** The user turns Mid Chat's contacts off and applies: its app info page opens. */
    private void applyOneChange() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupAppListingActivity.class)
                .putExtra("PERMISSION_GROUP_DETAILS", new PermissionGroupDetails("android.permission-group.CONTACTS", "Contacts", 1, 1))
                .putExtra("PERMISSION_COLOR_DETAILS", R.color.text_col);
        listingController = Robolectric.buildActivity(GroupAppListingActivity.class, intent).setup();
        listing = listingController.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric does not lay the list out by itself; measuring and laying it out at 1080 by
        // 4000 lets the RecyclerView bind its rows, so the row's switch can be found below.
        for (int i = 0; i < 2; i++) {
            View list = listing.findViewById(R.id.rvPermissionList);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
        }
        // Mid Chat is the only app set up here, so the first switch found is its contacts switch;
        // the click turns it off before apply.
        listing.findViewById(R.id.switchPermission).performClick();
        listing.findViewById(R.id.btnApplyChanges).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Saved so resultText can answer it with a result.
        settings = shadowOf(listing).getNextStartedActivity();
    }

    /**
     * Builds an unsealed node of the given class and text; children are attached through the
     * shadow, which also lets getChild return them later.
     */
    static AccessibilityNodeInfo node(String className, String text, AccessibilityNodeInfo... children) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setClassName(className);
        node.setText(text);
        for (AccessibilityNodeInfo child : children) {
            shadowOf(node).addChild(child);
        }
        return node;
    }

    /** Nodes from the system are sealed (read-only), as the searches by text require. */
    static AccessibilityNodeInfo sealed(AccessibilityNodeInfo node) throws Exception {
        // Children are sealed first, depth first, then the node itself.
        for (int i = 0; i < node.getChildCount(); i++) {
            sealed(node.getChild(i));
        }
        // setSealed is not in the SDK stubs apps compile against, so it is reached by reflection.
        AccessibilityNodeInfo.class.getMethod("setSealed", boolean.class).invoke(node, true);
        return node;
    }

    /**
     * Plays a window change as Settings would: the sealed root becomes the active window first,
     * then a TYPE_WINDOW_STATE_CHANGED event with the same package, class and source root goes
     * straight to onAccessibilityEvent. Setting the root before the event means anything the
     * service reads from the active window while handling it is the new page.
     */
    private void windowShown(String packageName, String className, AccessibilityNodeInfo root) throws Exception {
        root.setPackageName(packageName);
        shadowOf(service).setRootInActiveWindow(sealed(root));
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        event.setClassName(className);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(root);
        service.onAccessibilityEvent(event);
    }

    /** The progress the service's overlay shows over Settings, or null when it is gone. */
    private String overlayProgress() {
        WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        // The first added window with a tvStatus view is the overlay; none means it was removed.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            TextView status = view.findViewById(R.id.tvStatus);
            if (status != null) {
                return status.getText().toString();
            }
        }
        return null;
    }

    /**
     * Counts every back press since the service started, so tests compare running totals, not
     * per-step counts.
     */
    private int backPresses() {
        int count = 0;
        for (int action : shadowOf(service).getGlobalActionsPerformed()) {
            if (action == AccessibilityService.GLOBAL_ACTION_BACK) {
                count++;
            }
        }
        return count;
    }

    /** The user comes back from Settings; the service's overlay then opens the result screen. */
    private String resultText() throws Exception {
        // A cancelled answer to the Settings intent stands for the user coming back.
        shadowOf(listing).receiveResult(settings, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // One of one app done once the user is back.
        assertEquals("1 / 1", overlayProgress());
        // Two more seconds remove the overlay and start the result screen from the application
        // context.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(overlayProgress());
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GroupAnimationActivity.class.getName(), result.getComponent().getClassName());
        GroupAnimationActivity activity = Robolectric.buildActivity(GroupAnimationActivity.class, result).setup().get();
        // Robolectric leaves the window hidden from its views (ViewRootImpl.mAppVisible false),
        // which keeps Lottie paused; the system would show it.
        View decor = activity.getWindow().getDecorView();
        // Both the getter and handleAppVisibility are hidden from apps, hence the reflection.
        Object viewRoot = View.class.getMethod("getViewRootImpl").invoke(decor);
        Method show = viewRoot.getClass().getDeclaredMethod("handleAppVisibility", boolean.class);
        show.setAccessible(true);
        show.invoke(viewRoot, true);
        // The text shows when the animation ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView text = activity.findViewById(R.id.tvResultText);
        assertEquals(View.VISIBLE, text.getVisibility());
        return text.getText().toString();
    }

    @Test
    public void groupChangeMadeOnThePermissionPageEndsInSuccess() throws Exception {
        connectService();
        applyOneChange();
        AppPref pref = AppPref.getInstance(service);
        // Apply put the service into the group run, and its overlay shows zero of one app done.
        assertTrue(pref.getValue("GROUPCALLED_FOR_PERMISSION", false));
        assertEquals("0 / 1", overlayProgress());

        // Android 12+ app permissions page: a list whose rows name the groups.
        AccessibilityNodeInfo contactsRow = node("android.widget.LinearLayout", null,
                node("android.widget.TextView", "Contacts"));
        AccessibilityNodeInfo page = node("android.widget.FrameLayout", null,
                node("android.widget.LinearLayout", null,
                        node("android.widget.TextView", "App permissions"),
                        node(RecyclerView.class.getName(), null,
                                node("android.widget.LinearLayout", null, node("android.widget.TextView", "Camera")),
                                contactsRow)));
        windowShown("com.google.android.permissioncontroller",
                "com.android.permissioncontroller.permission.ui.ManagePermissionsActivity", page);
        // The service picks the row whose text is Contacts, not the Camera row before it.
        assertTrue(shadowOf(contactsRow).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK));

        // The group's page: the service picks the deny option.
        AccessibilityNodeInfo allow = node("android.widget.RadioButton", "Allow");
        AccessibilityNodeInfo deny = node("android.widget.RadioButton", "Don't allow");
        // No event is sent for this page; it only becomes the active root, and the half-second
        // idle lets the service's own delayed look at the window find it.
        AccessibilityNodeInfo groupPage = node("android.widget.FrameLayout", null,
                node("android.widget.LinearLayout", null,
                        node("android.widget.TextView", "Contacts permission"),
                        node(ScrollView.class.getName(), null, node(RadioGroup.class.getName(), null, allow, deny))));
        groupPage.setPackageName("com.google.android.permissioncontroller");
        shadowOf(service).setRootInActiveWindow(sealed(groupPage));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(shadowOf(deny).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK));
        assertFalse(shadowOf(allow).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK));
        // The group counts as completed once its option has been clicked.
        assertTrue(pref.getValue("GROUPPERMISSION_COMPLETED_STATUS", false));
        // Then it backs out of the group's page and the permissions page, and out of app info.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Two backs: out of the group's page and out of the permissions page.
        assertEquals(2, backPresses());
        windowShown("com.android.settings", "com.android.settings.applications.InstalledAppDetailsTop",
                node("android.widget.FrameLayout", null, node("android.widget.TextView", "App info")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Showing app info adds the third back.
        assertEquals(3, backPresses());
        // The group screen is back: the service stops backing out.
        listingController.pause().resume();
        windowShown(service.getPackageName(), GroupAppListingActivity.class.getName(),
                node("android.widget.FrameLayout", null, node("android.widget.TextView", "Contacts")));
        // Three seconds with no new back press: the total stays at 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(3, backPresses());

        // A full run ends with the success text.
        assertEquals(service.getString(R.string.result_success_text), resultText());
    }

    /** The Android 12+ app permissions page: the service opens the Contacts row. */
    private void permissionsPageShown() throws Exception {
        // A page with a single Contacts row, enough to move the run on to the group's page.
        windowShown("com.google.android.permissioncontroller",
                "com.android.permissioncontroller.permission.ui.ManagePermissionsActivity",
                node("android.widget.FrameLayout", null, node("android.widget.LinearLayout", null,
                        node("android.widget.TextView", "App permissions"), node(RecyclerView.class.getName(), null,
                                node("android.widget.LinearLayout", null, node("android.widget.TextView", "Contacts"))))));
    }

    @Test
    public void groupPageNotFilledInYetWhenItsOptionIsPickedCrashesNothing() throws Exception {
        connectService();
        applyOneChange();
        permissionsPageShown();
        // The group's page has no nodes yet when the service looks for its options.
        shadowOf(service).setRootInActiveWindow(sealed(node("android.widget.FrameLayout", null)));
        // The service looks at an empty root, and no exception escapes the idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Even with nothing clicked, the group is marked completed.
        assertTrue(AppPref.getInstance(service).getValue("GROUPPERMISSION_COMPLETED_STATUS", false));
    }

    @Test
    public void locationOptionsBesideAChildWithoutTextStillGetTheWantedOneClicked() throws Exception {
        connectService();
        applyOneChange();
        // As the location group's screen sets them.
        PermissionLists.groupKey = "android.permission-group.LOCATION";
        // With the location key set, the service looks for the option whose text equals
        // locationOptionText.
        PermissionLists.locationOptionText = "Allow only while using the app";
        permissionsPageShown();
        AccessibilityNodeInfo whileUsing = node("android.widget.RadioButton", "Allow only while using the app");
        shadowOf(service).setRootInActiveWindow(sealed(node("android.widget.FrameLayout", null,
                node("android.widget.LinearLayout", null, node("android.widget.TextView", "Location permission"),
                        node(ScrollView.class.getName(), null, node(RadioGroup.class.getName(), null,
                                node("android.view.View", null), whileUsing))))));
        // The text-less View sits before the wanted option in the group; the click still lands on
        // the matching button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(shadowOf(whileUsing).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK));
    }

    @Test
    public void appInfoPageWithoutAppPermissionsEndsInFailure() throws Exception {
        connectService();
        applyOneChange();
        // An app info page listing Storage but no App permissions entry.
        AccessibilityNodeInfo page = node("android.widget.FrameLayout", null,
                node("android.widget.LinearLayout", null,
                        node("android.widget.TextView", "App info"),
                        node("android.widget.TextView", "Storage")));
        windowShown("com.android.settings", "com.android.settings.applications.InstalledAppDetailsTop", page);
        // Two seconds let the service search the page and give up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // It gives up on this app: backs out and leaves the group run.
        assertTrue(shadowOf(service).getGlobalActionsPerformed().contains(AccessibilityService.GLOBAL_ACTION_BACK));
        // The default true means the flag must be written false.
        assertFalse(AppPref.getInstance(service).getValue("GROUPCALLED_FOR_PERMISSION", true));
        // resultText still sees 1 / 1 progress, then the failure text.
        assertEquals(service.getString(R.string.result_failed_text), resultText());
    }

    @Test
    public void belowAndroid13TheServiceStillReceivesTheGroupBroadcasts() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // Android 11 (R) is forced through the static SDK_INT field, so the service and screens
        // run their pre-13 paths.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        try {
            // Its receivers are registered not exported, which below 13 needs a permission of the app.
            connectService();
            applyOneChange();
            // Answering the Settings intent and waiting two seconds must end in the result screen,
            // which needs the service to have received the group broadcasts.
            shadowOf(listing).receiveResult(settings, Activity.RESULT_CANCELED, null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        } finally {
            // Restored in finally, since the field is static and would otherwise hold R for later
            // tests.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GroupAnimationActivity.class.getName(), result.getComponent().getClassName());
    }
}
