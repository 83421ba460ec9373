/*
 * Parcelable model of one permission group. It holds the owning package, a label, risk level and
 * value, the group's permissions, an icon URL and list-row state such as expanded and a child
 * adapter. One constructor fills the package-level fields, another takes a group name, enabled
 * flag and icon URL, and the Parcel constructor rebuilds an instance from writeToParcel's output.
 * Each field has its own getter or setter, and nothing checks or links values across fields.
 */
package model.appinfo;

import android.os.Parcel;
import android.os.Parcelable;

import permission.ui.PermissionGroupAdapter;

import java.util.List;

public class AppPermissionGroup implements Parcelable {

    private PermissionGroupAdapter.ChildAdapter childAdapter;
    private List<PermissionInfo2> permissions;
    private String packageName;
    private String label;
    /**
     * displayName and summary start as "" rather than null, so their getters return "" until a
     * setter runs.
     */
    private String displayName = "";
    private String summary = "";
    private int riskLevel;
    private int riskValue;
    private String iconUrl;
    private boolean expanded;
    private boolean enabled;
    /**
     * Package-private, unlike the other fields, so classes in model.appinfo can set it without the
     * setter; it is parcelled as one byte.
     */
    boolean systemFlag;
    private boolean whileInUse;
    private boolean allTheTime;

    public AppPermissionGroup() {
    }

    /**
     * Keeps the passed list itself rather than a copy, so later changes to that list show through
     * getPermissions. iconUrl stays null.
     */
    public AppPermissionGroup(String packageName, String label, boolean enabled,
                              int riskLevel, int riskValue,
                              List<PermissionInfo2> permissions) {
        this.packageName = packageName;
        this.label = label;
        this.enabled = enabled;
        this.riskLevel = riskLevel;
        this.riskValue = riskValue;
        this.permissions = permissions;
    }

    /**
     * The group name becomes the label. packageName and permissions stay null, and both risk
     * numbers stay 0.
     */
    public AppPermissionGroup(String groupName, boolean enabled, String iconUrl) {
        this.label = groupName;
        this.iconUrl = iconUrl;
        this.enabled = enabled;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so both must change together.
     * childAdapter, displayName, summary, expanded, whileInUse and allTheTime are not parcelled and
     * come back as null, "", "" and false.
     */
    protected AppPermissionGroup(Parcel in) {
        packageName = in.readString();
        label = in.readString();
        enabled = in.readByte() != 0;
        systemFlag = in.readByte() != 0;
        riskLevel = in.readInt();
        riskValue = in.readInt();
        // Reads back the list that writeTypedList wrote. A null permissions list is written as
        // length -1 and comes back as null.
        permissions = in.createTypedArrayList(PermissionInfo2.CREATOR);
        iconUrl = in.readString();
    }

    /**
     * Parcelable requires this static field; Android looks it up by name to rebuild instances, and
     * it delegates to the Parcel constructor.
     */
    public static final Creator<AppPermissionGroup> CREATOR = new Creator<AppPermissionGroup>() {
        @Override
        public AppPermissionGroup createFromParcel(Parcel in) {
            return new AppPermissionGroup(in);
        }

        @Override
        public AppPermissionGroup[] newArray(int size) {
            return new AppPermissionGroup[size];
        }
    };

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSummary() {
        return summary;
    }

    @Override
    public int describeContents() {
        // 0 because no parcelled field is a file descriptor.
        return 0;
    }

    /**
     * Returns the held list, so callers that modify it change this group.
     */
    public List<PermissionInfo2> getPermissions() {
        return permissions;
    }

    public PermissionGroupAdapter.ChildAdapter getChildAdapter() {
        return childAdapter;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getRiskLevel() {
        return riskLevel;
    }

    public int getRiskValue() {
        return riskValue;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSystemFlag() {
        return systemFlag;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSystemFlag(boolean systemFlag) {
        this.systemFlag = systemFlag;
    }

    public void setChildAdapter(PermissionGroupAdapter.ChildAdapter childAdapter) {
        this.childAdapter = childAdapter;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Each boolean becomes one byte, 1 or 0. The reader treats any non-zero byte as true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(label);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (systemFlag ? 1 : 0));
        dest.writeInt(riskLevel);
        dest.writeInt(riskValue);
        dest.writeTypedList(permissions);
        dest.writeString(iconUrl);
    }

    public void setRiskLevel(int riskLevel) {
        this.riskLevel = riskLevel;
    }

    public void setRiskValue(int riskValue) {
        this.riskValue = riskValue;
    }

    public boolean isWhileInUse() {
        return whileInUse;
    }

    public void setWhileInUse(boolean whileInUse) {
        this.whileInUse = whileInUse;
    }

    public void setAllTheTime(boolean allTheTime) {
        this.allTheTime = allTheTime;
    }
}
