/*
 * Room entity whose single column, packageName, is the primary key, so the InstallAppEntity table
 * holds each package name at most once.
 */
package app.usage.data;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "InstallAppEntity")
public class InstalledAppEntity {

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "packageName")
    private String packageName = "";

    @NonNull
    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(@NonNull String packageName) {
        this.packageName = packageName;
    }
}
