/*
 * Implements AppUsageDao on a RoomDatabase with hand-bound SQLite statements. Read methods acquire
 * a pooled RoomSQLiteQuery, bind arguments in the order their placeholders appear, map the cursor
 * rows into entity objects, and close the cursor and release the query in a finally block. Write
 * methods reuse statements set up in the constructor and run each one in its own transaction,
 * which is marked successful only after the statement runs, so an exception rolls it back. Every
 * method first asserts that it is not inside a suspending transaction.
 */
package app.usage.data;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppUsageDaoImpl implements AppUsageDao {
    /**
     * Database that every statement and transaction here runs against; one instance serves all
     * methods.
     */
    private final RoomDatabase __db;

    /**
     * Built once per DAO and reused for every insert into InstallAppEntity.
     */
    private final EntityInsertionAdapter<InstalledAppEntity> __insertionAdapterOfInstalledAppEntity;

    private final EntityInsertionAdapter<AppUsageEntry> __insertionAdapterOfAppUsageEntry;

    /**
     * Shared statements are handed out by acquire, and each use must release the statement so the
     * next call can reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteInstalledApp;

    private final SharedSQLiteStatement __preparedStmtOfUpdateExitTime;

    public AppUsageDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfInstalledAppEntity = new EntityInsertionAdapter<InstalledAppEntity>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // OR IGNORE leaves the existing row untouched when the same packageName is
                // inserted again, so a duplicate raises no error.
                return "INSERT OR IGNORE INTO `InstallAppEntity` (`packageName`) VALUES (?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement stmt,
                    final InstalledAppEntity value) {
                // bindString rejects null, so a null name goes through bindNull instead.
                if (value.getPackageName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getPackageName());
                }
            }
        };
        this.__insertionAdapterOfAppUsageEntry = new EntityInsertionAdapter<AppUsageEntry>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next id. Any
                // other id is inserted as given, and OR ABORT makes a clash with an existing id
                // throw. Example: an unsaved entry with id 0 gets a fresh id, while an entry
                // loaded with id 7 and inserted again fails.
                return "INSERT OR ABORT INTO `AppsDataModel` (`id`,`packageName`,`entryType`,`entryTime`,`exitTime`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement stmt, final AppUsageEntry value) {
                // Parameter positions follow the INSERT's column list: id, packageName, entryType,
                // entryTime, exitTime, updatedAt.
                stmt.bindLong(1, value.getId());
                if (value.getPackageName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPackageName());
                }
                if (value.getEntryType() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getEntryType());
                }
                stmt.bindLong(4, value.getEntryTime());
                stmt.bindLong(5, value.getExitTime());
                stmt.bindLong(6, value.getUpdatedAt());
            }
        };
        this.__preparedStmtOfDeleteInstalledApp = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "DELETE FROM InstallAppEntity WHERE packageName = ?";
                return _query;
            }
        };
        // Parameters bind in SQL order: exitTime, then updatedAt, then id.
        this.__preparedStmtOfUpdateExitTime = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "UPDATE AppsDataModel SET exitTime=?, updatedAt=? WHERE id=?";
                return _query;
            }
        };
    }

    /**
     * Returns an empty list because no column here needs a type converter; every value is an int,
     * a long or a string.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public List<AppUsageEntry> queryByTypeSince(final String entryType, final long updatedAt) {
        final String _sql = "SELECT * FROM AppsDataModel WHERE entryTime>=? AND entryType=? ORDER BY entryTime";
        // The pool needs the placeholder count, which is 2 here.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // The first placeholder belongs to entryTime>=?, so the long goes to position 1 even
        // though it is the method's second argument.
        _statement.bindLong(_argIndex, updatedAt);
        _argIndex = 2;
        // A null type binds NULL, and entryType=NULL is never true in SQL, so the result is then
        // an empty list.
        if (entryType == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, entryType);
        }
        __db.assertNotSuspendingTransaction();
        // The last two arguments ask for no cursor copy and no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop. A missing column
            // throws rather than letting the code read the wrong field.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
            final int _cursorIndexOfEntryType = CursorUtil.getColumnIndexOrThrow(_cursor, "entryType");
            final int _cursorIndexOfEntryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "entryTime");
            final int _cursorIndexOfExitTime = CursorUtil.getColumnIndexOrThrow(_cursor, "exitTime");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
            // Pre-sized to the row count; an empty result gives an empty list, never null.
            final List<AppUsageEntry> _result = new ArrayList<AppUsageEntry>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AppUsageEntry _item;
                _item = new AppUsageEntry();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpPackageName;
                // String columns are checked for NULL before reading, so a NULL column stays null
                // in the entity; numeric columns are read directly.
                if (_cursor.isNull(_cursorIndexOfPackageName)) {
                    _tmpPackageName = null;
                } else {
                    _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                }
                _item.setPackageName(_tmpPackageName);
                final String _tmpEntryType;
                if (_cursor.isNull(_cursorIndexOfEntryType)) {
                    _tmpEntryType = null;
                } else {
                    _tmpEntryType = _cursor.getString(_cursorIndexOfEntryType);
                }
                _item.setEntryType(_tmpEntryType);
                final long _tmpEntryTime;
                _tmpEntryTime = _cursor.getLong(_cursorIndexOfEntryTime);
                _item.setEntryTime(_tmpEntryTime);
                final long _tmpExitTime;
                _tmpExitTime = _cursor.getLong(_cursorIndexOfExitTime);
                _item.setExitTime(_tmpExitTime);
                final long _tmpUpdatedAt;
                _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                _item.setUpdatedAt(_tmpUpdatedAt);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void updateExitTime(final int id, final long exitTime, final long updatedAt) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateExitTime.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, exitTime);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, updatedAt);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, id);
        // The transaction begins after binding, and endTransaction commits only if
        // setTransactionSuccessful ran, so a failing update is rolled back.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Releasing after endTransaction returns the shared statement for the next call;
            // without it the statement would stay held.
            __preparedStmtOfUpdateExitTime.release(_stmt);
        }
    }

    @Override
    public List<AppUsageEntry> queryByPackageSince(final String entryType,
            final String packageName, final long updatedAt) {
        final String _sql = "SELECT * FROM AppsDataModel WHERE entryTime>=? AND entryType=? AND packageName=? ORDER BY entryTime";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, updatedAt);
        _argIndex = 2;
        if (entryType == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, entryType);
        }
        _argIndex = 3;
        if (packageName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, packageName);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
            final int _cursorIndexOfEntryType = CursorUtil.getColumnIndexOrThrow(_cursor, "entryType");
            final int _cursorIndexOfEntryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "entryTime");
            final int _cursorIndexOfExitTime = CursorUtil.getColumnIndexOrThrow(_cursor, "exitTime");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
            final List<AppUsageEntry> _result = new ArrayList<AppUsageEntry>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AppUsageEntry _item;
                _item = new AppUsageEntry();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpPackageName;
                if (_cursor.isNull(_cursorIndexOfPackageName)) {
                    _tmpPackageName = null;
                } else {
                    _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                }
                _item.setPackageName(_tmpPackageName);
                final String _tmpEntryType;
                if (_cursor.isNull(_cursorIndexOfEntryType)) {
                    _tmpEntryType = null;
                } else {
                    _tmpEntryType = _cursor.getString(_cursorIndexOfEntryType);
                }
                _item.setEntryType(_tmpEntryType);
                final long _tmpEntryTime;
                _tmpEntryTime = _cursor.getLong(_cursorIndexOfEntryTime);
                _item.setEntryTime(_tmpEntryTime);
                final long _tmpExitTime;
                _tmpExitTime = _cursor.getLong(_cursorIndexOfExitTime);
                _item.setExitTime(_tmpExitTime);
                final long _tmpUpdatedAt;
                _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                _item.setUpdatedAt(_tmpUpdatedAt);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<InstalledAppEntity> getAllInstalled() {
        final String _sql = "SELECT * from InstallAppEntity";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
            final List<InstalledAppEntity> _result = new ArrayList<InstalledAppEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final InstalledAppEntity _item;
                _item = new InstalledAppEntity();
                final String _tmpPackageName;
                if (_cursor.isNull(_cursorIndexOfPackageName)) {
                    _tmpPackageName = null;
                } else {
                    _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                }
                _item.setPackageName(_tmpPackageName);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertInstalledApp(final InstalledAppEntity model) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfInstalledAppEntity.insert(model);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int countInstalledApps() {
        final String _sql = "SELECT COUNT(*) from InstallAppEntity";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) always yields one row; the 0 branch covers only a cursor that has none.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteInstalledApp(final String packageName) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteInstalledApp.acquire();
        int _argIndex = 1;
        if (packageName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, packageName);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteInstalledApp.release(_stmt);
        }
    }

    @Override
    public long insertEntry(final AppUsageEntry model) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfAppUsageEntry.insertAndReturnId(model);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public AppUsageEntry getEntryById(final int id) {
        final String _sql = "SELECT * FROM AppsDataModel WHERE id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
            final int _cursorIndexOfEntryType = CursorUtil.getColumnIndexOrThrow(_cursor, "entryType");
            final int _cursorIndexOfEntryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "entryTime");
            final int _cursorIndexOfExitTime = CursorUtil.getColumnIndexOrThrow(_cursor, "exitTime");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
            final AppUsageEntry _result;
            if (_cursor.moveToFirst()) {
                _result = new AppUsageEntry();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpPackageName;
                if (_cursor.isNull(_cursorIndexOfPackageName)) {
                    _tmpPackageName = null;
                } else {
                    _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                }
                _result.setPackageName(_tmpPackageName);
                final String _tmpEntryType;
                if (_cursor.isNull(_cursorIndexOfEntryType)) {
                    _tmpEntryType = null;
                } else {
                    _tmpEntryType = _cursor.getString(_cursorIndexOfEntryType);
                }
                _result.setEntryType(_tmpEntryType);
                final long _tmpEntryTime;
                _tmpEntryTime = _cursor.getLong(_cursorIndexOfEntryTime);
                _result.setEntryTime(_tmpEntryTime);
                final long _tmpExitTime;
                _tmpExitTime = _cursor.getLong(_cursorIndexOfExitTime);
                _result.setExitTime(_tmpExitTime);
                final long _tmpUpdatedAt;
                _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                _result.setUpdatedAt(_tmpUpdatedAt);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
