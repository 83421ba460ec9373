package com.lorronia.permissionmanager;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;

import org.robolectric.shadows.ShadowPackageManager;

/**
 * Installs apps into Robolectric's package manager: each with a launcher activity and the given
 * permissions, all granted. Risk levels with the app's weights: READ_EXTERNAL_STORAGE none,
 * RECORD_AUDIO low, CAMERA medium, CALL_PHONE high.
 */
public final class TestApps {
    public static final String NONE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String LOW = "android.permission.RECORD_AUDIO";
    public static final String MEDIUM = "android.permission.CAMERA";
    public static final String HIGH = "android.permission.CALL_PHONE";

    private TestApps() {
    }

    public static void install(Context context, String packageName, String label, boolean system,
                               long installTime, String... permissions) {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        for (String permission : permissions) {
            PermissionInfo info = new PermissionInfo();
            info.name = permission;
            info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
            pm.addPermissionInfo(info);
        }
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.firstInstallTime = installTime;
        packageInfo.requestedPermissions = permissions;
        packageInfo.requestedPermissionsFlags = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            packageInfo.requestedPermissionsFlags[i] = PackageInfo.REQUESTED_PERMISSION_GRANTED;
        }
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = packageName;
        appInfo.nonLocalizedLabel = label;
        appInfo.targetSdkVersion = 33;
        appInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        packageInfo.applicationInfo = appInfo;
        pm.installPackage(packageInfo);

        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter("android.intent.action.MAIN");
        filter.addCategory("android.intent.category.LAUNCHER");
        pm.addIntentFilterForActivity(launcher, filter);
    }
}
