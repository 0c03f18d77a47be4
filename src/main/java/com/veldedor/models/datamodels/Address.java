/*
 * Holds one address string and makes it Parcelable, so that DeliveryItem can write lists of it
 * into a Parcel.
 */
package com.veldedor.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

public class Address implements Parcelable {

    private String address;

    public Address() {
    }

    /**
     * Reads the single string that writeToParcel writes; if fields are added, both methods must
     * keep the same order.
     */
    protected Address(Parcel in) {
        address = in.readString();
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    public String getAddress() {
        return address;
    }

    /**
     * Returns the same value as getAddress.
     */
    public String getText() {
        return address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
    }
}
