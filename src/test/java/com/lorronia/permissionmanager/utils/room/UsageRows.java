package com.lorronia.permissionmanager.utils.room;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.lorronia.permissionmanager.datalayers.storage.AppPref;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import org.robolectric.Shadows;

import app.usage.data.AppUsageEntry;

/**
 * For tests: a fresh InstallAppDb and AppPref (their singletons outlive a test), usage sessions
 * put into the real database, and installed apps holding granted permissions.
 */
public final class UsageRows {

    private UsageRows() {
    }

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
    }

    public static void insert(Context context, String type, String pkg, long entryTime, long exitTime) {
        AppUsageEntry entry = new AppUsageEntry();
        entry.setEntryType(type);
        entry.setPackageName(pkg);
        entry.setEntryTime(entryTime);
        entry.setExitTime(exitTime);
        entry.setUpdatedAt(exitTime);
        InstallAppDb.getInstance(context).getInstallAppDao().insertEntry(entry);
    }

    public static List<AppUsageEntry> rows(Context context, String type) {
        return InstallAppDb.getInstance(context).getInstallAppDao().queryByTypeSince(type, 0);
    }

    /**
     * Local time hour:00 on the day daysAgo days before today.
     */
    public static long dayAt(int daysAgo, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DATE, -daysAgo);
        return calendar.getTimeInMillis();
    }

    /**
     * Installs pkg (label = pkg) with each given permission requested and granted.
     */
    public static void installApp(Context context, String pkg, String... grantedPermissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = pkg;
        info.requestedPermissions = grantedPermissions;
        info.requestedPermissionsFlags = new int[grantedPermissions.length];
        for (int i = 0; i < grantedPermissions.length; i++) {
            info.requestedPermissionsFlags[i] = PackageInfo.REQUESTED_PERMISSION_GRANTED;
        }
        Shadows.shadowOf(context.getPackageManager()).installPackage(info);
    }
}
