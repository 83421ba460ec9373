/*
 * Opens one Room database file, installApp.db, at schema version 3 and registers hand-written SQL
 * migrations that bring older files up to that version. getInstance stores the caller's context in
 * a static field and builds the database once; later calls return the same object. The migrations
 * are static and have no context of their own, so they reach AppPref through getAppContext, which
 * works only after getInstance has run. Each migration clears the IS_MIGRATION_COMPLETE preference
 * before its SQL and sets it again afterwards, and the 2→3 step turns JSON columns of BgAppsModel
 * into one AppsDataModel row per recorded session.
 */
package com.lorronia.permissionmanager.utils.room;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.google.gson.Gson;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.usage.data.AppSession;
import app.usage.data.AppUsageDao;
import app.usage.data.AppUsageEntry;
import app.usage.data.AppUsageSummary;
import app.usage.data.InstalledAppEntity;
import app.usage.data.PlaceholderEntity;

/**
 * Version 3 must match the version given to the open helper delegate in InstallAppDb_Impl; with
 * exportSchema false Room writes no schema file.
 */
@Database(entities = {InstalledAppEntity.class, PlaceholderEntity.class, AppUsageEntry.class}, exportSchema = false, version = 3)
public abstract class InstallAppDb extends RoomDatabase {

    // Null until the first getInstance call, then reused.
    private static InstallAppDb instance;

    // Replaced on every getInstance call, so it holds the context of the most recent caller when
    // Room later opens the file and runs a migration.
    private static Context appContext;

    public abstract AppUsageDao getInstallAppDao();

    // Returns null if getInstance has not been called yet.
    static Context getAppContext() {
        return appContext;
    }

    // allowMainThreadQueries turns off Room's check that throws when a query runs on the main
    // thread. Room prefers the registered migration that reaches furthest from the file's version,
    // so a version 1 file goes straight through MIGRATION_1_3 instead of chaining MIGRATION_1_2
    // and MIGRATION_2_3.
    private static InstallAppDb buildDatabase(Context context) {
        return Room.databaseBuilder(context, InstallAppDb.class, "installApp.db")
                .allowMainThreadQueries().addMigrations(MIGRATION_1_2)
                .addMigrations(MIGRATION_1_3)
                .addMigrations(MIGRATION_2_3)
                .build();
    }

    // The context is stored before the null check, so even a call that returns the existing
    // instance updates appContext. Room opens the file and runs migrations on first use, not
    // inside build.
    public static InstallAppDb getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            instance = buildDatabase(context);
        }
        return instance;
    }

    // Adds BgAppsModel to a version 1 file; IF NOT EXISTS makes it a no-op if the table is already
    // there.
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Cleared before the SQL, so if execSQL throws the preference is left false.
            AppPref.getInstance(getAppContext()).setValue("IS_MIGRATION_COMPLETE",false);
            database.execSQL("create table IF NOT EXISTS " + "BgAppsModel( " +
                    "id integer NOT NULL primary key autoincrement," +
                    "packageName TEXT DEFAULT '', " +
                    "camTime TEXT DEFAULT '', " +
                    "micTime TEXT DEFAULT '', " +
                    "locTime TEXT DEFAULT '')");
            AppPref.getInstance(getAppContext()).setValue("IS_MIGRATION_COMPLETE",true);

        }
    };

    static final Migration MIGRATION_1_3 = new Migration(1, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            AppPref.getInstance(getAppContext()).setValue("IS_MIGRATION_COMPLETE",false);

            database.execSQL("create table IF NOT EXISTS " + "BgAppsModel( " +
                    "id integer NOT NULL primary key autoincrement," +
                    "packageName TEXT DEFAULT '', " +
                    "camTime TEXT DEFAULT '', " +
                    "micTime TEXT DEFAULT '', " +
                    "locTime TEXT DEFAULT '')");

            database.execSQL("create table IF NOT EXISTS "
                    + "AppsDataModel( "
                    + "id integer NOT NULL primary key autoincrement,"
                    + "packageName TEXT DEFAULT '', "
                    + "entryType TEXT DEFAULT '', "
                    + "entryTime INTEGER DEFAULT '' NOT NULL, "
                    + "exitTime INTEGER DEFAULT '' NOT NULL, "
                    + "updatedAt INTEGER DEFAULT '' NOT NULL)");

            // Empties BgAppsModel whether it was just created or already held rows; on this path
            // nothing is copied into AppsDataModel.
            database.delete("BgAppsModel",null,null);
            AppPref.getInstance(getAppContext()).setValue("IS_MIGRATION_COMPLETE",true);

        }
    };


    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            AppPref.getInstance(getAppContext()).setValue("IS_MIGRATION_COMPLETE",false);

            database.execSQL("create table IF NOT EXISTS "
                    + "AppsDataModel( "
                    + "id integer NOT NULL primary key autoincrement,"
                    + "packageName TEXT DEFAULT '', "
                    + "entryType TEXT DEFAULT '', "
                    + "entryTime INTEGER DEFAULT '' NOT NULL, "
                    + "exitTime INTEGER DEFAULT '' NOT NULL, "
                    + "updatedAt INTEGER DEFAULT '' NOT NULL)");

            // Copy the JSON-encoded sessions of the old table into one row per session
            Cursor cursor = database.query("SELECT * FROM BgAppsModel");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Any exception in a row, such as bad JSON, jumps to the catch, which skips the
                    // rest of that row only. Rows already inserted stay, and the old table is still
                    // emptied after the loop.
                    try {
                        // Columns are found by name; getColumnIndex gives -1 for a missing column,
                        // which makes getString throw and sends the row to the catch.
                        String packageName = cursor.getString(cursor.getColumnIndex("packageName"));
                        String camTime = cursor.getString(cursor.getColumnIndex("camTime"));
                        String micTime = cursor.getString(cursor.getColumnIndex("micTime"));
                        String locTime = cursor.getString(cursor.getColumnIndex("locTime"));

                        // An empty string means no sessions of that kind. A null column value
                        // throws and skips the rest of the row through the catch.
                        if (!camTime.isEmpty()) {
                            // A text that is not a JSON array throws, and a JSON null yields a
                            // null array that makes Arrays.asList throw; both end in the catch.
                            AppUsageSummary[] daylistCamArray = new Gson().fromJson(camTime, AppUsageSummary[].class);
                            List<AppUsageSummary> daylistCam = new ArrayList<>(Arrays.asList(daylistCamArray));
                            for (AppUsageSummary entry : daylistCam) {
                                // A summary whose entries list is null throws here; an empty list
                                // adds no rows.
                                if (!entry.getEntries().isEmpty()) {
                                    for (AppSession session : entry.getEntries()) {
                                        ContentValues values = new ContentValues();
                                        values.put("packageName", packageName);
                                        // The tag records which column a row came from: camTag,
                                        // micTag or locTag.
                                        values.put("entryType", "camTag");
                                        values.put("entryTime", session.getStartTime());
                                        // exitTime is startTime plus endTime, so a session with
                                        // start 1000 and end 250 gives exitTime 1250; updatedAt
                                        // takes the same sum.
                                        values.put("exitTime", session.getStartTime() + session.getEndTime());
                                        values.put("updatedAt", session.getStartTime() + session.getEndTime());
                                        // With CONFLICT_IGNORE a row that breaks a constraint is
                                        // skipped instead of failing the migration.
                                        database.insert("AppsDataModel", SQLiteDatabase.CONFLICT_IGNORE, values);
                                    }

                                }

                            }
                        }

                        // Runs after the camera rows are inserted, so an error in micTime keeps
                        // those rows but loses the mic and location rows of this package.
                        if (!micTime.isEmpty()) {
                            AppUsageSummary[] daylistMicArray = new Gson().fromJson(micTime, AppUsageSummary[].class);
                            List<AppUsageSummary> daylistMic = new ArrayList<>(Arrays.asList(daylistMicArray));

                            for (AppUsageSummary entry : daylistMic) {
                                if (!entry.getEntries().isEmpty()) {
                                    for (AppSession session : entry.getEntries()) {
                                        ContentValues values = new ContentValues();
                                        values.put("packageName", packageName);
                                        values.put("entryType", "micTag");
                                        values.put("entryTime", session.getStartTime());
                                        values.put("exitTime", session.getStartTime() + session.getEndTime());
                                        values.put("updatedAt", session.getStartTime() + session.getEndTime());

                                        database.insert("AppsDataModel", SQLiteDatabase.CONFLICT_IGNORE, values);
                                    }

                                }

                            }
                        }
                        if (!locTime.isEmpty()) {
                            AppUsageSummary[] daylistLocArray = new Gson().fromJson(locTime, AppUsageSummary[].class);
                            List<AppUsageSummary> daylistLoc = new ArrayList<>(Arrays.asList(daylistLocArray));
                            for (AppUsageSummary entry : daylistLoc) {
                                if (!entry.getEntries().isEmpty()) {
                                    for (AppSession session : entry.getEntries()) {
                                        ContentValues values = new ContentValues();
                                        values.put("packageName", packageName);
                                        values.put("entryType", "locTag");
                                        values.put("entryTime", session.getStartTime());
                                        values.put("exitTime", session.getStartTime() + session.getEndTime());
                                        values.put("updatedAt", session.getStartTime() + session.getEndTime());

                                        database.insert("AppsDataModel", SQLiteDatabase.CONFLICT_IGNORE, values);
                                    }

                                }

                            }
                        }
                    } catch (Exception e) {
                        // Only the rest of this row is lost; the copy goes on with the next row.
                    }
                }
                // Reached after the loop; the per-row catch keeps row errors from leaving the loop
                // early.
                cursor.close();
            }
            // Reached whatever the rows held, so BgAppsModel ends empty and the flag ends true
            // either way.
            database.delete("BgAppsModel",null,null);
            // Set true last, after BgAppsModel is emptied.
            AppPref.getInstance(getAppContext()).setValue("IS_MIGRATION_COMPLETE",true);
        }
    };



}
