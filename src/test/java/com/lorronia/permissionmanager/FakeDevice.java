package com.lorronia.permissionmanager;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.provider.Settings;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.screens.splash.core.SplashScreenExtra;
import com.lorronia.permissionmanager.utils.room.InstallAppDb;

import java.lang.reflect.Field;

import app.permission2.PermissionLists;
import history.HistoryPresenter;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Test set-up shared by all tests: installed apps, the framework's dangerous permissions and their
 * groups, the accessibility service, and a reset of the app's singletons and statics, which would
 * otherwise outlive one test in the JVM.
 */
public final class FakeDevice {
    /** Risk levels with the app's weights: none, low, medium and high. */
    public static final String NONE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String LOW = "android.permission.RECORD_AUDIO";
    public static final String MEDIUM = "android.permission.CAMERA";
    public static final String HIGH = "android.permission.CALL_PHONE";

    private FakeDevice() {
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static ShadowPackageManager pm() {
        return shadowOf(context().getPackageManager());
    }

    /**
     * Runs AsyncTask work and WorkManager work in place, so only the main looper is left to idle.
     */
    public static void runWorkInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication(),
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    /** Forgets InstallAppDb and AppPref, clears the prefs, and sets the app's statics back. */
    public static void reset() throws Exception {
        Field db = InstallAppDb.class.getDeclaredField("instance");
        db.setAccessible(true);
        if (db.get(null) != null) {
            ((InstallAppDb) db.get(null)).close();
        }
        db.set(null, null);
        Field pref = AppPref.class.getDeclaredField("instance");
        pref.setAccessible(true);
        pref.set(null, null);
        context().getSharedPreferences("permission_manager_pref", Context.MODE_PRIVATE).edit().clear().commit();
        PermissionLists.inGroupPermissions = false;
        PermissionLists.groupListSortedSinceApply = false;
        PermissionLists.groupListSorted = false;
        PermissionLists.settingsScreenResumed = false;
        PermissionLists.hasAnyPermission = false;
        PermissionLists.enabled = true;
        PermissionLists.stateCode = 1;
        PermissionLists.groupKey = "GROUP";
        PermissionLists.locationOptionText = "";
        SplashScreenExtra.completedPermissionCount = 0;
        SplashScreenExtra.actionCount = 0;
        SplashScreenExtra.permissionFlowActive = false;
        HistoryPresenter.selectionActive = false;
    }

    /** Installing grants the app the permissions it defines for itself and asks for. */
    public static void grantOwnPermissions() throws Exception {
        PackageInfo own = context().getPackageManager().getPackageInfo(context().getPackageName(), PackageManager.GET_PERMISSIONS);
        for (String permission : own.requestedPermissions) {
            if (permission.startsWith(context().getPackageName())) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
            }
        }
    }

    /** Turns the app's accessibility service (SplashScreenExtra) on in the secure settings, after another one. */
    public static void enableAccessibilityService() {
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.other.app/.Service:" + new ComponentName(context(), SplashScreenExtra.class).flattenToString());
    }

    /** Makes framework permissions known to the PackageManager as dangerous ones, in no group. */
    public static void addDangerousPermissions(String... names) {
        for (String name : names) {
            addPermission(name, null, null);
        }
    }

    /** A dangerous framework permission in group (or null); label, when given, also makes its description. */
    public static void addPermission(String name, String group, String label) {
        PermissionInfo info = new PermissionInfo();
        info.name = name;
        info.packageName = "android";
        info.group = group;
        info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        if (label != null) {
            info.nonLocalizedLabel = label;
            info.nonLocalizedDescription = "Allows the app to " + label + ".";
        }
        pm().addPermissionInfo(info);
    }

    /** Declares the platform's permission groups and some of their dangerous permissions. */
    public static void addPermissionGroups() {
        for (String group : PermissionLists.getPermissionGroupNames()) {
            PermissionGroupInfo info = new PermissionGroupInfo();
            info.name = group;
            info.packageName = "android";
            String shortName = group.substring(group.lastIndexOf('.') + 1);
            info.nonLocalizedLabel = shortName.charAt(0) + shortName.substring(1).toLowerCase();
            pm().addPermissionGroupInfo(info);
        }
        addPermission("android.permission.CAMERA", "android.permission-group.CAMERA", "take pictures and videos");
        addPermission("android.permission.READ_CONTACTS", "android.permission-group.CONTACTS", "read your contacts");
        addPermission("android.permission.WRITE_CONTACTS", "android.permission-group.CONTACTS", "modify your contacts");
        addPermission("android.permission.RECORD_AUDIO", "android.permission-group.MICROPHONE", "record audio");
        addPermission("android.permission.ACCESS_FINE_LOCATION", "android.permission-group.LOCATION", "access precise location");
        addPermission("android.permission.ACCESS_COARSE_LOCATION", "android.permission-group.LOCATION", "access approximate location");
        addPermission("android.permission.ACCESS_BACKGROUND_LOCATION", "android.permission-group.LOCATION", "access location in the background");
    }

    /** A user app with a launcher activity and the default target SDK (0); see below. */
    public static void installApp(String packageName, String label, String... permissions) {
        installApp(packageName, label, 0, false, 0L, true, permissions);
    }

    /**
     * Installs an app; with a null label the package name shows. Each permission is granted when
     * its name is prefixed with "+", else only requested.
     */
    public static void installApp(String packageName, String label, int targetSdk, boolean system, long installTime,
                                  boolean launcher, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.firstInstallTime = installTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.targetSdkVersion = targetSdk;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        info.requestedPermissions = new String[permissions.length];
        info.requestedPermissionsFlags = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = permissions[i].startsWith("+");
            info.requestedPermissions[i] = granted ? permissions[i].substring(1) : permissions[i];
            info.requestedPermissionsFlags[i] = granted ? PackageInfo.REQUESTED_PERMISSION_GRANTED : 0;
        }
        pm().installPackage(info);
        if (launcher) {
            ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
            pm().addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm().addIntentFilterForActivity(main, filter);
        }
    }
}
