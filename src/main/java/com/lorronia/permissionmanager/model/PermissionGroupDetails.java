/*
 * Parcelable summary of one permission group: its identifier, display label, total app count and
 * count of apps allowed. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them: group, groupLabel, noOfAppsAllowed, noOfApps.
 */
package com.lorronia.permissionmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PermissionGroupDetails implements Parcelable {
    private String groupLabel;
    private String group;
    private int noOfApps;
    private int noOfAppsAllowed;

    protected PermissionGroupDetails(Parcel in) {
        group = in.readString();
        groupLabel = in.readString();
        noOfAppsAllowed = in.readInt();
        noOfApps = in.readInt();
    }

    public static final Creator<PermissionGroupDetails> CREATOR = new Creator<PermissionGroupDetails>() {
        @Override
        public PermissionGroupDetails createFromParcel(Parcel in) {
            return new PermissionGroupDetails(in);
        }

        @Override
        public PermissionGroupDetails[] newArray(int size) {
            return new PermissionGroupDetails[size];
        }
    };

    /**
     * Arguments run group, groupLabel, allowed count, total count, and appCount is stored as
     * noOfApps. Neither count is checked, so nothing keeps the allowed count within the total.
     */
    public PermissionGroupDetails(String group, String groupLabel, int noOfAppsAllowed,
                                  int appCount) {
        this.group = group;
        this.groupLabel = groupLabel;
        this.noOfAppsAllowed = noOfAppsAllowed;
        this.noOfApps = appCount;
    }

    public String getGroup() {
        return group;
    }

    public String getGroupLabel() {
        return groupLabel;
    }

    public int getNoOfApps() {
        return noOfApps;
    }

    public int getNoOfAppsAllowed() {
        return noOfAppsAllowed;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setGroupLabel(String groupLabel) {
        this.groupLabel = groupLabel;
    }

    public void setNoOfApps(int noOfApps) {
        this.noOfApps = noOfApps;
    }

    public void setNoOfAppsAllowed(int noOfAppsAllowed) {
        this.noOfAppsAllowed = noOfAppsAllowed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two strings are written, then two ints. Swapping the int writes without matching the
        // constructor would silently exchange the allowed and total counts, since both are ints
        // and no error would arise.
        dest.writeString(group);
        dest.writeString(groupLabel);
        dest.writeInt(noOfAppsAllowed);
        dest.writeInt(noOfApps);
    }
}
