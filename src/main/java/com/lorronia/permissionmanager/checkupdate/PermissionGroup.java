/*
 * Holds one permission group's data (key, texts, grant flags, counts and child entries) and
 * carries it between Android components as a Parcelable. Values arrive through one of three
 * constructors plus setters. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order, and Android uses CREATOR to rebuild the object. Only name, description,
 * granted, required, the two counts, children and key go into the parcel.
 */
package com.lorronia.permissionmanager.checkupdate;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorronia.permissionmanager.screens.Base.PermissionContract;

import java.util.List;

public class PermissionGroup implements Parcelable {
    private String key;
    private String name;
    private String description;
    private boolean granted;
    private int totalCount;
    private int grantedCount;
    private boolean expanded;
    /**
     * Package-visible, unlike the other fields, so code in the same package can read or set it
     * directly.
     */
    boolean required;
    /**
     * title and subtitle start as empty strings rather than null, and they stay that way after
     * unparcelling because neither is written to the parcel.
     */
    private String title = "";
    private String subtitle = "";
    /**
     * Not written to the parcel, so an object rebuilt from one has a null status; expanded
     * likewise comes back false.
     */
    private PermissionContract.GrantStatus status;
    private List<PermissionChild> children;

    public PermissionGroup() {
    }

    public String getKey() {
        return key;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public List<PermissionChild> getChildren() {
        return children;
    }

    public PermissionContract.GrantStatus getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getGrantedCount() {
        return grantedCount;
    }

    public boolean getGranted() {
        return granted;
    }

    public boolean getRequired() {
        return required;
    }

    public boolean getExpanded() {
        return expanded;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setStatus(PermissionContract.GrantStatus status) {
        this.status = status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: the Parcel constructor reads the same eight values in
        // exactly this sequence, so adding or moving a field means changing both.
        dest.writeString(name);
        dest.writeString(description);
        // Booleans go out as one byte, 1 or 0; for example, granted=true writes 1, and reading
        // back 1 != 0 gives true.
        dest.writeByte((byte) (granted ? 1 : 0));
        dest.writeByte((byte) (required ? 1 : 0));
        dest.writeInt(totalCount);
        dest.writeInt(grantedCount);
        dest.writeTypedList(children);
        dest.writeString(key);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setGrantedCount(int grantedCount) {
        this.grantedCount = grantedCount;
    }

    /**
     * Leaves key null and required false, while title and subtitle keep their empty defaults.
     */
    public PermissionGroup(String name, String description, boolean granted, int totalCount, int grantedCount, List<PermissionChild> children) {
        this.name = name;
        this.description = description;
        this.granted = granted;
        this.totalCount = totalCount;
        this.grantedCount = grantedCount;
        this.children = children;
    }

    /**
     * Leaves name, children and status null and both counts at 0.
     */
    public PermissionGroup(String description, boolean granted, String key) {
        this.description = description;
        this.key = key;
        this.granted = granted;
    }

    protected PermissionGroup(Parcel in) {
        name = in.readString();
        description = in.readString();
        granted = in.readByte() != 0;
        required = in.readByte() != 0;
        totalCount = in.readInt();
        grantedCount = in.readInt();
        // Each child is rebuilt through PermissionChild.CREATOR, matching the writeTypedList call
        // in writeToParcel.
        children = in.createTypedArrayList(PermissionChild.CREATOR);
        key = in.readString();
    }

    /**
     * Android finds this public static field by its name when unparcelling, so it must keep the
     * name CREATOR.
     */
    public static final Creator<PermissionGroup> CREATOR = new Creator<PermissionGroup>() {
        @Override
        public PermissionGroup createFromParcel(Parcel in) {
            return new PermissionGroup(in);
        }

        @Override
        public PermissionGroup[] newArray(int size) {
            return new PermissionGroup[size];
        }
    };
}
