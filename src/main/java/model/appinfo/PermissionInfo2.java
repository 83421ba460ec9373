/*
 * Holds one permission, or one location choice row, with four fixed fields and three mutable
 * flags. The object can travel through a Parcel. writeToParcel writes seven values in a fixed
 * order, and the Parcel constructor reads them back in the same order. The flags go across as
 * single bytes. setChecked and setSelected share one field.
 */
package model.appinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One permission of a group (short name such as "CAMERA", label, description, risk 0 to 3), or,
 * with a null label and description, one choice row of the location group.
 */
public class PermissionInfo2 implements Parcelable {

    private final String name;
    private final String label;
    private final String description;
    private final int riskLevel;
    /**
     * The three flags start false, because the public constructor does not set them.
     */
    private boolean granted;
    private boolean allowed;
    private boolean selected;

    public PermissionInfo2(String name, String label, String description, int riskLevel) {
        this.name = name;
        this.label = label;
        this.description = description;
        this.riskLevel = riskLevel;
    }

    /**
     * The reads must follow writeToParcel's order exactly, or later values land in the wrong
     * fields. Any nonzero byte reads as true.
     */
    protected PermissionInfo2(Parcel in) {
        name = in.readString();
        label = in.readString();
        description = in.readString();
        riskLevel = in.readInt();
        granted = in.readByte() != 0;
        allowed = in.readByte() != 0;
        selected = in.readByte() != 0;
    }

    /**
     * Parcelable looks up this static field to rebuild instances. newArray only sizes the array,
     * leaving its slots null.
     */
    public static final Creator<PermissionInfo2> CREATOR = new Creator<PermissionInfo2>() {
        @Override
        public PermissionInfo2 createFromParcel(Parcel in) {
            return new PermissionInfo2(in);
        }

        @Override
        public PermissionInfo2[] newArray(int size) {
            return new PermissionInfo2[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public int getRiskLevel() {
        return riskLevel;
    }

    public boolean isGranted() {
        return granted;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Checks a choice row: the same state that isSelected reads.
     */
    public void setChecked(boolean checked) {
        // setSelected writes this same field, so whichever of the two is called last decides
        // isSelected.
        this.selected = checked;
    }

    @Override
    public int describeContents() {
        // Zero: the parceled fields are strings, an int and bytes, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract with the Parcel constructor: three strings, the risk int,
        // then the three flag bytes.
        dest.writeString(name);
        dest.writeString(label);
        dest.writeString(description);
        dest.writeInt(riskLevel);
        // Each flag is written as one byte. For example, granted true, allowed false and selected
        // true write 1, 0, 1, which read back as true, false, true.
        dest.writeByte((byte) (granted ? 1 : 0));
        dest.writeByte((byte) (allowed ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
