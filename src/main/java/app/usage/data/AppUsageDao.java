/*
 * Declares the Room queries on two tables: per-app usage entries in AppsDataModel and a set of
 * installed package names in InstallAppEntity. AppUsageDaoImpl implements every method with the
 * SQL given here.
 */
package app.usage.data;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface AppUsageDao {

    /**
     * The long argument is matched against entryTime, not the updatedAt column, and rows come back
     * oldest entry first.
     */
    @Query("SELECT * FROM AppsDataModel WHERE entryTime>=:updatedAt AND entryType=:entryType ORDER BY entryTime")
    List<AppUsageEntry> queryByTypeSince(String entryType, long updatedAt);

    @Query("UPDATE AppsDataModel SET exitTime=:exitTime, updatedAt=:updatedAt WHERE id=:id")
    void updateExitTime(int id, long exitTime, long updatedAt);

    @Query("SELECT * FROM AppsDataModel WHERE entryTime>=:updatedAt AND entryType=:entryType AND packageName=:packageName ORDER BY entryTime")
    List<AppUsageEntry> queryByPackageSince(String entryType, String packageName, long updatedAt);

    @Query("SELECT * from InstallAppEntity")
    List<InstalledAppEntity> getAllInstalled();

    /**
     * A package name that is already stored is skipped silently, because packageName is the
     * primary key.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertInstalledApp(InstalledAppEntity model);

    @Query("SELECT COUNT(*) from InstallAppEntity")
    int countInstalledApps();

    @Query("DELETE FROM InstallAppEntity WHERE packageName = :packageName")
    void deleteInstalledApp(String packageName);

    @Insert
    long insertEntry(AppUsageEntry model);

    @Query("SELECT * FROM AppsDataModel WHERE id=:id")
    AppUsageEntry getEntryById(int id);

}
