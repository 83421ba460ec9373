/*
 * Records a change to one app's permissions: name, package, icon, two timestamps, old and new risk
 * levels, the changed PermissionModel list, a tag and a selection flag. Only name, package, both
 * timestamps, both risk levels and the tag are written to a Parcel. After a round trip the icon is
 * null, the change list is the empty default and isSelected is false.
 */
package com.lorronia.permissionmanager.datalayers.model;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HistoryDetails implements Parcelable {
    public static final Creator<HistoryDetails> CREATOR = new Creator<HistoryDetails>() {
        @Override
        public HistoryDetails createFromParcel(Parcel in) {
            return new HistoryDetails(in);
        }

        @Override
        public HistoryDetails[] newArray(int size) {
            return new HistoryDetails[size];
        }
    };
    private Drawable icon;
    private String name;
    private String packageName;
    /**
     * Starts as an empty list, but the public constructor replaces it with the caller's reference,
     * which may be null.
     */
    private ArrayList<PermissionModel> lstChangesPermissions = new ArrayList<>();
    private long dateTime;
    private long dateTimeNew;
    private int oldRiskLevel;
    private int newRiskLevel;
    /**
     * The public constructor does not set this field or dateTimeNew, so they keep "" and 0 until
     * their setters run.
     */
    private String permissionsTag = "";
    private boolean isSelected = false;

    /**
     * Reads the seven written values in the same order writeToParcel writes them; any change on
     * one side must be mirrored on the other.
     */
    protected HistoryDetails(Parcel in) {
        name = in.readString();
        packageName = in.readString();
        dateTime = in.readLong();
        dateTimeNew = in.readLong();
        oldRiskLevel = in.readInt();
        newRiskLevel = in.readInt();
        permissionsTag = in.readString();


    }

    /**
     * The list is stored by reference, so the caller's later edits to it show up here.
     */
    public HistoryDetails(String name, String packageName, Drawable icon, long dateTime, int oldRiskLevel, int newRiskLevel, ArrayList<PermissionModel> lstChangesPermissions) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
        this.dateTime = dateTime;
        this.oldRiskLevel = oldRiskLevel;
        this.newRiskLevel = newRiskLevel;
        this.lstChangesPermissions = lstChangesPermissions;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public long getDateTimeNew() {
        return dateTimeNew;
    }

    public void setDateTimeNew(long dateTimeNew) {
        this.dateTimeNew = dateTimeNew;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public ArrayList<PermissionModel> getLstChangesPermissions() {
        return lstChangesPermissions;
    }

    /**
     * Stores the reference as given, without copying it.
     */
    public void setLstChangesPermissions(ArrayList<PermissionModel> lstChangesPermissions) {
        this.lstChangesPermissions = lstChangesPermissions;
    }

    public String getName() {
        return name;
    }

    public void setName(String appName) {
        this.name = appName;
    }

    public int getNewRiskLevel() {
        return newRiskLevel;
    }

    public void setNewRiskLevel(int newRiskLevel) {
        this.newRiskLevel = newRiskLevel;
    }

    public int getOldRiskLevel() {
        return oldRiskLevel;
    }

    public void setOldRiskLevel(int oldRiskLevel) {
        this.oldRiskLevel = oldRiskLevel;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPermissionsTag() {
        return permissionsTag;
    }

    public void setPermissionsTag(String permissionsTag) {
        this.permissionsTag = permissionsTag;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Any field added here must also be read back, at the same position, in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(packageName);
        dest.writeLong(dateTime);
        dest.writeLong(dateTimeNew);
        dest.writeInt(oldRiskLevel);
        dest.writeInt(newRiskLevel);
        dest.writeString(permissionsTag);


    }
}
