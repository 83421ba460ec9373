/*
 * Writes and reads AppUsageEntry rows through InstallAppDb's DAO, and builds local timestamps for
 * usage tests.
 */
package com.lorronia.permissionmanager.utils.room;

import android.content.Context;

import java.util.Calendar;
import java.util.List;

import app.usage.data.AppUsageEntry;

/**
 * For tests: usage sessions put into the real database, and read back.
 */
public final class UsageRows {

    private UsageRows() {
    }

    public static void insert(Context context, String type, String pkg, long entryTime, long exitTime) {
        AppUsageEntry entry = new AppUsageEntry();
        entry.setEntryType(type);
        entry.setPackageName(pkg);
        entry.setEntryTime(entryTime);
        entry.setExitTime(exitTime);
        // updatedAt mirrors the exit time, as SplashScreenExtraTest's assertSession expects of
        // recorded sessions.
        entry.setUpdatedAt(exitTime);
        InstallAppDb.getInstance(context).getInstallAppDao().insertEntry(entry);
    }

    public static List<AppUsageEntry> rows(Context context, String type) {
        // A since value of 0 returns every row of the type, however old.
        return InstallAppDb.getInstance(context).getInstallAppDao().queryByTypeSince(type, 0);
    }

    /**
     * Local time hour:00 on the day daysAgo days before today.
     */
    public static long dayAt(int daysAgo, int hour) {
        // Starts from the current instant in the default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The day is subtracted after the time is set, and Calendar carries across month and year
        // boundaries; dayAt(1, 9) is yesterday at 09:00:00.000 local time.
        calendar.add(Calendar.DATE, -daysAgo);
        return calendar.getTimeInMillis();
    }
}
