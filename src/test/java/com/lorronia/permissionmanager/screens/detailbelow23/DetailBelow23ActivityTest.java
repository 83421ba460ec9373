/*
 * Drives DetailBelow23Activity for an installed app with the camera granted and the microphone
 * not, and checks its header, group list and buttons. Clicks go through ButterKnife's
 * DebouncingOnClickListener, whose static enabled flag shuts further clicks until the main looper
 * runs, so click idles the looper after each one and setUp sets the flag back on. Results are read
 * from activities started for a result and from AppPref.
 */
package com.lorronia.permissionmanager.screens.detailbelow23;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.permissionmanager.FakeDevice;
import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.screens.keep.CalroTorActivity;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The detail screen AppListingActivity opens below API 23, started here directly with the same
 * intent.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailBelow23ActivityTest {

    private static final String PKG = "com.example.camapp";

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        FakeDevice.reset();
        FakeDevice.addPermission(Manifest.permission.CAMERA, Manifest.permission_group.CAMERA, null);
        FakeDevice.addPermission(Manifest.permission.RECORD_AUDIO, Manifest.permission_group.MICROPHONE, null);
        FakeDevice.installApp(PKG, "Cam App", 34, false, 1_700_000_000_000L, false,
                "+" + Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // ButterKnife turns clicks back on through the main looper; a looper reset between tests
        // can leave them off.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        // The field is static and private, so it is opened by reflection and set with null as the
        // target.
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /**
     * Opens the screen with the package in the PACKAGE_NAME extra and idles the looper so startup
     * work has finished.
     */
    private ActivityController<DetailBelow23Activity> start() {
        Intent intent = new Intent(context, DetailBelow23Activity.class);
        intent.putExtra("PACKAGE_NAME", PKG);
        ActivityController<DetailBelow23Activity> controller = Robolectric.buildActivity(DetailBelow23Activity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** ButterKnife lets the next click through only once the main looper has run. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheAppAndUninstallsItOrKeepsIt() {
        DetailBelow23Activity activity = start().get();

        assertEquals("Cam App", ((TextView) activity.findViewById(R.id.tvAppName)).getText().toString());
        assertEquals(PKG, ((TextView) activity.findViewById(R.id.tvPackageName)).getText().toString());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rvPermissionList)).getAdapter().getItemCount());
        TextView apply = activity.findViewById(R.id.btnApply);
        assertEquals(context.getString(R.string.uninstall), apply.getText().toString());

        // For a normal app the button uninstalls: an ACTION_UNINSTALL_PACKAGE request for the
        // package is started for a result, and a RESULT_OK answer finishes the screen.
        click(apply);
        ShadowActivity.IntentForResult uninstall = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.intent.getAction());
        assertEquals("package:" + PKG, uninstall.intent.getDataString());
        shadowOf(activity).receiveResult(uninstall.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());

        // A new activity is opened, as the first one is finishing.
        DetailBelow23Activity second = start().get();
        click(second.findViewById(R.id.btnKeep));
        // The dialog's button also goes through click, so the looper runs after it as after the
        // Keep button.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvKeep));
        assertTrue(AppPref.getInstance(context).getStringSet("KEEP_APPS", null).contains(PKG));
        assertEquals(CalroTorActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(second.isFinishing());
    }

    @Test
    public void aSystemAppIsDisabledInItsSettingsInsteadOfUninstalled() {
        // FLAG_SYSTEM turns the button into disable, which opens the app's settings page for a
        // result instead of uninstalling.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(PKG).applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        DetailBelow23Activity activity = start().get();

        TextView apply = activity.findViewById(R.id.btnApply);
        assertEquals(context.getString(R.string.disable), apply.getText().toString());
        click(apply);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The settings request uses request code 2.
        assertEquals(2, settings.requestCode);
    }
}
