/*
 * Describes one permission entry, with every value held as a String: name, group, enabled state,
 * location-once state and location tag. The public constructor sets only the name, group and
 * enabled state, leaving isLocationOnce null and the location tag as "". The Parcel form writes
 * and reads all five strings in the same order.
 */
package com.lorronia.permissionmanager.datalayers.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PermissionModel implements Parcelable {
    public static final Creator<PermissionModel> CREATOR = new Creator<PermissionModel>() {
        @Override
        public PermissionModel createFromParcel(Parcel in) {
            return new PermissionModel(in);
        }

        @Override
        public PermissionModel[] newArray(int size) {
            return new PermissionModel[size];
        }
    };
    private String permissionName = "";
    /**
     * The enabled state is text, not a boolean; isEnable() returns it unchanged, so callers
     * compare strings.
     */
    private String isEnable;
    private String isLocationOnce;
    private String permissionTagForLocation = "";
    private String permissionGroup = "";

    /**
     * The read order must match writeToParcel. Parcel strings may be null, so a null isEnable or
     * isLocationOnce comes back as null.
     */
    protected PermissionModel(Parcel in) {
        permissionName = in.readString();
        isEnable = in.readString();
        isLocationOnce = in.readString();
        permissionTagForLocation = in.readString();
        permissionGroup = in.readString();
    }

    /**
     * The arguments run name, group, enabled, which differs from the field declaration order.
     */
    public PermissionModel(String permissionName, String permissionGroup, String isEnable) {
        this.permissionName = permissionName;
        this.permissionGroup = permissionGroup;
        this.isEnable = isEnable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getIsLocationOnce() {
        return isLocationOnce;
    }

    public void setIsLocationOnce(String isLocationOnce) {
        this.isLocationOnce = isLocationOnce;
    }

    public String getPermissionGroup() {
        return permissionGroup;
    }

    public void setPermissionGroup(String permissionGroup) {
        this.permissionGroup = permissionGroup;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }

    public String getPermissionTagForLocation() {
        return permissionTagForLocation;
    }

    public void setPermissionTagForLocation(String permissionTagForLocation) {
        this.permissionTagForLocation = permissionTagForLocation;
    }

    public String isEnable() {
        return isEnable;
    }

    public void setEnable(String enable) {
        isEnable = enable;
    }

    /**
     * The five strings are written in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(permissionName);
        dest.writeString(isEnable);
        dest.writeString(isLocationOnce);
        dest.writeString(permissionTagForLocation);
        dest.writeString(permissionGroup);
    }
}
