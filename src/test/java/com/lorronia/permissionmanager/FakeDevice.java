package com.lorronia.permissionmanager;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.utils.room.InstallAppDb;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/**
 * Test setup shared by the home-screen tests: installed apps with launcher entries, and a reset of
 * the app's singletons that would otherwise outlive one test in the JVM.
 */
public final class FakeDevice {

    private FakeDevice() {
    }

    /** Forgets AppPref's and InstallAppDb's singletons, so they bind to this test's application. */
    public static void resetSingletons() throws Exception {
        setStatic(AppPref.class, "instance");
        setStatic(InstallAppDb.class, "instance");
    }

    private static void setStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Makes framework permissions known to the PackageManager as dangerous ones. */
    public static void addDangerousPermissions(String... names) {
        PackageManager pm = context().getPackageManager();
        for (String name : names) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            info.packageName = "android";
            info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(pm).addPermissionInfo(info);
        }
    }

    /**
     * Installs an app with a launcher activity. Each permission is granted when its name is
     * prefixed with "+", else only requested.
     */
    public static void installApp(String packageName, String label, String... permissions) throws Exception {
        PackageManager pm = context().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.requestedPermissions = new String[permissions.length];
        info.requestedPermissionsFlags = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = permissions[i].startsWith("+");
            info.requestedPermissions[i] = granted ? permissions[i].substring(1) : permissions[i];
            info.requestedPermissionsFlags[i] = PackageInfo.REQUESTED_PERMISSION_REQUIRED
                    | (granted ? PackageInfo.REQUESTED_PERMISSION_GRANTED : 0);
        }
        shadowOf(pm).installPackage(info);
        ComponentName launcher = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf(pm).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(launcher, filter);
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
