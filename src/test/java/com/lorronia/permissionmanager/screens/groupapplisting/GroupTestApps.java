package com.lorronia.permissionmanager.screens.groupapplisting;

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
import android.os.Build;
import android.provider.Settings;

import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.screens.splash.core.SplashScreenExtra;

import java.lang.reflect.Field;

import app.permission2.PermissionLists;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Test set-up shared by the group tests: the framework's permission groups and dangerous
 * permissions, launchable apps that request permissions, and a clean state of the app's statics.
 */
public final class GroupTestApps {

    private GroupTestApps() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static ShadowPackageManager pm() {
        return shadowOf(context().getPackageManager());
    }

    /** Clears the prefs and the static state that the group screens and the service share. */
    public static void reset() throws Exception {
        Field instance = AppPref.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        context().getSharedPreferences("permission_manager_pref", Context.MODE_PRIVATE).edit().clear().commit();
        PermissionLists.hasCameraAccess = false;
        PermissionLists.hasLocationAccess = false;
        PermissionLists.hasMicrophoneAccess = false;
        PermissionLists.enabled = true;
        PermissionLists.stateCode = 1;
        PermissionLists.groupKey = "GROUP";
        PermissionLists.emptyValue = "";
        // Installing grants the app the permissions it defines for itself and asks for.
        PackageInfo own = context().getPackageManager().getPackageInfo(context().getPackageName(), PackageManager.GET_PERMISSIONS);
        for (String permission : own.requestedPermissions) {
            if (permission.startsWith(context().getPackageName())) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
            }
        }
    }

    /** Turns the app's accessibility service (SplashScreenExtra) on in the secure settings. */
    public static void enableAccessibility() {
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(context(), SplashScreenExtra.class).flattenToString());
    }

    /** Declares the platform's permission groups and the dangerous permissions of the given ones. */
    public static void addFramework() {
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

    private static void addPermission(String name, String group, String label) {
        PermissionInfo info = new PermissionInfo();
        info.name = name;
        info.packageName = "android";
        info.group = group;
        info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        info.nonLocalizedLabel = label;
        info.nonLocalizedDescription = "Allows the app to " + label + ".";
        pm().addPermissionInfo(info);
    }

    /**
     * Installs a launchable app named label that requests the given permissions; granted[i] says
     * whether permissions[i] is granted.
     */
    public static void installApp(String packageName, String label, String[] permissions, boolean[] granted) {
        installApp(packageName, label, permissions, granted, Build.VERSION_CODES.TIRAMISU);
    }

    public static void installApp(String packageName, String label, String[] permissions, boolean[] granted, int targetSdk) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.nonLocalizedLabel = label;
        app.targetSdkVersion = targetSdk;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        info.requestedPermissions = permissions;
        info.requestedPermissionsFlags = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            info.requestedPermissionsFlags[i] = granted[i] ? PackageInfo.REQUESTED_PERMISSION_GRANTED : 0;
        }
        pm().installPackage(info);
        ComponentName launcher = new ComponentName(packageName, packageName + ".MainActivity");
        pm().addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm().addIntentFilterForActivity(launcher, filter);
    }
}
