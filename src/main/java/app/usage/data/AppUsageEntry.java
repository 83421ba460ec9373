package app.usage.data;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "AppsDataModel")
public class AppUsageEntry {

    /**
     * If left at 0, the id becomes NULL on insert so the database assigns one; a nonzero id is
     * inserted as it is.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int id;

    @ColumnInfo(name = "packageName")
    private String packageName;

    @ColumnInfo(name = "entryType")
    private String entryType;

    @ColumnInfo(name = "entryTime")
    private long entryTime;

    @ColumnInfo(name = "exitTime")
    private long exitTime;

    @ColumnInfo(name = "updatedAt")
    private long updatedAt;

    public long getEntryTime() {
        return entryTime;
    }

    public String getEntryType() {
        return entryType;
    }

    public long getExitTime() {
        return exitTime;
    }

    public int getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setEntryTime(long entryTime) {
        this.entryTime = entryTime;
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    public void setExitTime(long exitTime) {
        this.exitTime = exitTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
