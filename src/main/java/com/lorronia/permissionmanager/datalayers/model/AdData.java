package com.lorronia.permissionmanager.datalayers.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the ad server's data list; nothing in the app reads its fields.
 */
public class AdData implements Parcelable {
    public static final Creator<AdData> CREATOR = new Creator<AdData>() {
        @Override
        public AdData createFromParcel(Parcel in) {
            return new AdData();
        }

        @Override
        public AdData[] newArray(int size) {
            return new AdData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
