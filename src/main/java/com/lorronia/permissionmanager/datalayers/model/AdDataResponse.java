/*
 * Carries an ad response across Parcels: an error flag, a list of AdData, a privacy URL and a
 * ChangeStatus. The Parcel constructor must read the fields in exactly the order writeToParcel
 * writes them (byte, typed list, string, parcelable), and CREATOR rebuilds instances from that
 * stream.
 */
package com.lorronia.permissionmanager.datalayers.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorronia.permissionmanager.model.ChangeStatus;

import java.util.List;

public class AdDataResponse implements Parcelable {
    public static final Creator<AdDataResponse> CREATOR = new Creator<AdDataResponse>() {
        @Override
        public AdDataResponse createFromParcel(Parcel in) {
            return new AdDataResponse(in);
        }

        @Override
        public AdDataResponse[] newArray(int size) {
            return new AdDataResponse[size];
        }
    };
    /**
     * A response built with the no-arg constructor reports no error, a null data list and an empty
     * privacy URL.
     */
    private boolean isError = false;
    private List<AdData> data = null;
    private String privacyUrl = "";
    private ChangeStatus changeStatus;

    protected AdDataResponse(Parcel in) {
        // The boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        isError = in.readByte() != 0;
        // Each element is rebuilt with AdData.CREATOR; a null list written by writeTypedList reads
        // back as null.
        data = in.createTypedArrayList(AdData.CREATOR);
        privacyUrl = in.readString();
        // The ChangeStatus class loader is passed so the nested parcelable's creator can be found.
        changeStatus = in.readParcelable(ChangeStatus.class.getClassLoader());
    }

    public AdDataResponse() {
    }

    public ChangeStatus getChangeStatus() {
        return changeStatus;
    }

    public void setChangeStatus(ChangeStatus changeStatus) {
        this.changeStatus = changeStatus;
    }

    public boolean getIsError() {
        return isError;
    }

    public void setIsError(boolean isError) {
        this.isError = isError;
    }

    /**
     * @return The data
     */
    public List<AdData> getData() {
        return data;
    }

    /**
     * @param data The data
     */
    public void setData(List<AdData> data) {
        this.data = data;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isError ? 1 : 0));
        dest.writeTypedList(data);
        dest.writeString(privacyUrl);
        dest.writeParcelable(changeStatus, flags);
    }
}
