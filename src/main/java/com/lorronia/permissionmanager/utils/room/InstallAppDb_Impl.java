/*
 * Supplies the concrete database that Room loads for InstallAppDb: it describes the version 3
 * schema of three tables, InstallAppEntity, BgAppsModel and AppsDataModel, and wires it into
 * Room's open helper. When the file opens, RoomOpenHelper calls createAllTables for a new file, or
 * runs the migrations registered in InstallAppDb for an older one and checks the result with
 * onValidateSchema, then calls onOpen, which hands the database to the invalidation tracker. The
 * tracker watches the same three tables so observers hear of writes to them. The DAO is created
 * once on demand and shared, and clearAllTables empties all three tables in one transaction before
 * compacting the file.
 */
package com.lorronia.permissionmanager.utils.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.usage.data.AppUsageDao;
import app.usage.data.AppUsageDaoImpl;

/**
 * The name must stay InstallAppDb_Impl in this package, because Room.databaseBuilder finds the
 * concrete class by appending _Impl to the name of InstallAppDb.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class InstallAppDb_Impl extends InstallAppDb {
    // volatile so a DAO written inside the synchronized block is seen by threads that read it
    // without taking the lock.
    private volatile AppUsageDao _installAppDao;

    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 3 is the schema version the file is brought to; the two strings after the delegate
        // are the expected identity hash and a second accepted hash, checked against
        // room_master_table when the file opens.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Runs only for a new file; IF NOT EXISTS keeps it from failing where a table
                // already exists.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `InstallAppEntity` (`packageName` TEXT NOT NULL, PRIMARY KEY(`packageName`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `BgAppsModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `packageName` TEXT, `camTime` TEXT, `micTime` TEXT, `locTime` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `AppsDataModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `packageName` TEXT, `entryType` TEXT, `entryTime` INTEGER NOT NULL, `exitTime` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores, in the single row with id 42, the same hash passed to RoomOpenHelper as
                // expected, so later opens of this file pass the identity check.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '07cbec4ee5568b2e5ed93b39824eb77a')");
            }

            // Used when Room rebuilds the file instead of migrating it; tables go first, then each
            // registered callback hears onDestructiveMigration.
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `InstallAppEntity`");
                _db.execSQL("DROP TABLE IF EXISTS `BgAppsModel`");
                _db.execSQL("DROP TABLE IF EXISTS `AppsDataModel`");
                // mCallbacks is the callback list kept by RoomDatabase and may be null, hence the
                // check before each loop.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the tracker starts so the tracker and the callbacks work
                // on the open database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Builds the expected shape of each table and compares it with what TableInfo.read
            // finds in the file, returning at the first table that differs with both shapes in the
            // message. Each Column takes the name, type affinity, whether it is NOT NULL, its
            // position in the primary key counted from 1 (0 for none) and a default value, here
            // always null.
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsInstallAppEntity = new HashMap<String, TableInfo.Column>(1);
                _columnsInstallAppEntity.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysInstallAppEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesInstallAppEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoInstallAppEntity = new TableInfo("InstallAppEntity", _columnsInstallAppEntity, _foreignKeysInstallAppEntity, _indicesInstallAppEntity);
                // An absent table reads back with no columns, so it never equals the expected
                // shape and validation fails.
                final TableInfo _existingInstallAppEntity = TableInfo.read(_db, "InstallAppEntity");
                if (!_infoInstallAppEntity.equals(_existingInstallAppEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "InstallAppEntity(com.lorronia.permissionmanager.utils.room.InstallAppEntity).\n"
                            + " Expected:\n" + _infoInstallAppEntity + "\n"
                            + " Found:\n" + _existingInstallAppEntity);
                }
                final HashMap<String, TableInfo.Column> _columnsBgAppsModel = new HashMap<String, TableInfo.Column>(5);
                // id is NOT NULL and first in the primary key; the other BgAppsModel columns are
                // nullable and outside the key.
                _columnsBgAppsModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBgAppsModel.put("packageName", new TableInfo.Column("packageName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBgAppsModel.put("camTime", new TableInfo.Column("camTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBgAppsModel.put("micTime", new TableInfo.Column("micTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBgAppsModel.put("locTime", new TableInfo.Column("locTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBgAppsModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBgAppsModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoBgAppsModel = new TableInfo("BgAppsModel", _columnsBgAppsModel, _foreignKeysBgAppsModel, _indicesBgAppsModel);
                final TableInfo _existingBgAppsModel = TableInfo.read(_db, "BgAppsModel");
                if (!_infoBgAppsModel.equals(_existingBgAppsModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "BgAppsModel(com.lorronia.permissionmanager.utils.room.BgAppsModel).\n"
                            + " Expected:\n" + _infoBgAppsModel + "\n"
                            + " Found:\n" + _existingBgAppsModel);
                }
                final HashMap<String, TableInfo.Column> _columnsAppsDataModel = new HashMap<String, TableInfo.Column>(6);
                _columnsAppsDataModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAppsDataModel.put("packageName", new TableInfo.Column("packageName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAppsDataModel.put("entryType", new TableInfo.Column("entryType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The three time columns must be NOT NULL INTEGER, while packageName and entryType
                // may be null.
                _columnsAppsDataModel.put("entryTime", new TableInfo.Column("entryTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAppsDataModel.put("exitTime", new TableInfo.Column("exitTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAppsDataModel.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAppsDataModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAppsDataModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAppsDataModel = new TableInfo("AppsDataModel", _columnsAppsDataModel, _foreignKeysAppsDataModel, _indicesAppsDataModel);
                final TableInfo _existingAppsDataModel = TableInfo.read(_db, "AppsDataModel");
                if (!_infoAppsDataModel.equals(_existingAppsDataModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "AppsDataModel(com.lorronia.permissionmanager.utils.room.AppsDataModel).\n"
                            + " Expected:\n" + _infoAppsDataModel + "\n"
                            + " Found:\n" + _existingAppsDataModel);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "07cbec4ee5568b2e5ed93b39824eb77a", "4383481cbb5fbd8c0593a6af5ffe417d");
        // The name comes from the builder, installApp.db, and the factory opens that file with the
        // callback above doing the create, migrate and validate steps.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Empty maps mean no shadow tables and no views, so only the three named tables are
        // observed.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "InstallAppEntity","BgAppsModel","AppsDataModel");
    }

    public void clearAllTables() {
        // Throws on the main thread unless main-thread queries were allowed, which
        // InstallAppDb.buildDatabase does.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // If any DELETE throws, the transaction ends without being marked successful and all
            // three tables keep their rows.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `InstallAppEntity`");
            _db.execSQL("DELETE FROM `BgAppsModel`");
            _db.execSQL("DELETE FROM `AppsDataModel`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs even after a failed DELETE; the checkpoint moves write-ahead log content into
            // the main file before VACUUM reclaims space.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while a caller's outer
            // transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @NonNull
    @Override
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No automatic migrations, so every upgrade goes through the ones registered in
        // InstallAppDb.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Room uses this map to check that the converters the DAO asks for were supplied to the
        // builder.
        _typeConvertersMap.put(AppUsageDao.class, AppUsageDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public AppUsageDao getInstallAppDao() {
        // Fast path without the lock once the DAO exists.
        if (_installAppDao != null) {
            return _installAppDao;
        } else {
            synchronized(this) {
                // Checked again under the lock so two threads arriving together still create only
                // one AppUsageDaoImpl.
                if(_installAppDao == null) {
                    _installAppDao = new AppUsageDaoImpl(this);
                }
                return _installAppDao;
            }
        }
    }
}
