package com.lorronia.permissionmanager.screens.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;


import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.screens.splash.core.SplashScreenExtra;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The detail screen of one installed app: header, risk and permission groups, and its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    static final String PKG = "com.example.camapp";

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().clear().commit();
        installApp(context, PKG, true, false);
    }

    /**
     * An app that asks for the camera (granted) and the microphone (denied), targeting API 34.
     */
    static void installApp(Context context, String pkg, boolean cameraGranted, boolean micGranted) {
        PackageManager pm = context.getPackageManager();
        addDangerous(pm, Manifest.permission.CAMERA, Manifest.permission_group.CAMERA);
        addDangerous(pm, Manifest.permission.RECORD_AUDIO, Manifest.permission_group.MICROPHONE);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.firstInstallTime = 1_700_000_000_000L;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.targetSdkVersion = 34;
        info.applicationInfo.nonLocalizedLabel = "Cam App";
        info.requestedPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        info.requestedPermissionsFlags = new int[]{
                cameraGranted ? PackageInfo.REQUESTED_PERMISSION_GRANTED : 0,
                micGranted ? PackageInfo.REQUESTED_PERMISSION_GRANTED : 0};
        shadowOf(pm).installPackage(info);
    }

    private static void addDangerous(PackageManager pm, String name, String group) {
        PermissionInfo permission = new PermissionInfo();
        permission.name = name;
        permission.group = group;
        permission.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(pm).addPermissionInfo(permission);
    }

    static void enableAccessibilityService(Context context) {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(context, SplashScreenExtra.class).flattenToString());
    }

    static ActivityController<DetailActivity> startDetail(String pkg) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra("PACKAGE_NAME", pkg);
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static RecyclerView groupList(DetailActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rvPermissionList);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The switch of the group row whose header reads label. */
    static SwitchCompat groupSwitch(DetailActivity activity, String label) {
        RecyclerView list = groupList(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tvListHeader)).getText().toString().equals(label)) {
                return row.findViewById(R.id.switchPermission);
            }
        }
        throw new AssertionError("no group row " + label);
    }

    static void click(DetailActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsHeaderRiskAndPermissionGroupsOfTheApp() {
        DetailActivity activity = startDetail(PKG).get();

        assertEquals("Cam App", ((TextView) activity.findViewById(R.id.tvAppName)).getText().toString());
        assertEquals(PKG, ((TextView) activity.findViewById(R.id.tvPackageName)).getText().toString());
        assertFalse(((TextView) activity.findViewById(R.id.tvInstalledDate)).getText().toString().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cpbRiskValue).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvPackageNotFound).getVisibility());

        assertEquals(2, groupList(activity).getAdapter().getItemCount());
        assertTrue(groupSwitch(activity, "Camera").isChecked());
        assertFalse(groupSwitch(activity, "Microphone").isChecked());
    }
}
