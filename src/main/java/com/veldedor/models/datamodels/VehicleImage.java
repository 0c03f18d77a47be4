/*
 * Wraps one image URL so it can travel inside a parcel, either alone or as an element of a typed
 * list written by its owner.
 */
package com.veldedor.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

public class VehicleImage implements Parcelable {

    private String url;

    public VehicleImage() {
    }

    /**
     * Reads the single string that writeToParcel wrote; a null url survives the round trip because
     * writeString and readString both carry null.
     */
    protected VehicleImage(Parcel in) {
        url = in.readString();
    }

    public static final Creator<VehicleImage> CREATOR = new Creator<VehicleImage>() {
        @Override
        public VehicleImage createFromParcel(Parcel in) {
            return new VehicleImage(in);
        }

        @Override
        public VehicleImage[] newArray(int size) {
            return new VehicleImage[size];
        }
    };

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }
}
