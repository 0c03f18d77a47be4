/*
 * Delivery entry that Gson decodes from JSON and that is Parcelable, so it can be passed between
 * Android components. Gson fills the fields from snake_case keys. The Parcel constructor and
 * writeToParcel copy the same ten fields in one fixed order, and the two address lists go through
 * Address's own parcel code. Several getters are second names for the same field, such as
 * getStatus for deliveryStatus and getDropAddresses for destinationAddresses.
 */
package com.veldedor.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DeliveryItem implements Parcelable {

    @SerializedName("schedule_date")
    private String scheduleDate;
    @SerializedName("delivery_status")
    private int deliveryStatus;
    @SerializedName("user_first_name")
    private String userFirstName;
    @SerializedName("user_last_name")
    private String userLastName;
    @SerializedName("user_image")
    private String userImage;
    @SerializedName("store_name")
    private String storeName;
    @SerializedName("store_image")
    private String storeImage;
    /**
     * Both lists start empty, so an item built by the no-argument constructor has lists. If the
     * key is absent from the JSON, the empty list stays in place.
     */
    @SerializedName("pickup_addresses")
    private List<Address> pickupAddresses = new ArrayList<>();
    @SerializedName("destination_addresses")
    private List<Address> destinationAddresses = new ArrayList<>();
    @SerializedName("order_number")
    private int orderNumber;

    public DeliveryItem() {
    }

    /**
     * Must read in exactly the order that writeToParcel writes. Reordering or adding a field on
     * only one side shifts every later value; for example, the status int would be read where a
     * string was written.
     */
    protected DeliveryItem(Parcel in) {
        scheduleDate = in.readString();
        deliveryStatus = in.readInt();
        userFirstName = in.readString();
        userLastName = in.readString();
        userImage = in.readString();
        storeName = in.readString();
        storeImage = in.readString();
        // createTypedArrayList returns null when a null list was written, so both lists can be
        // null after unparceling.
        pickupAddresses = in.createTypedArrayList(Address.CREATOR);
        destinationAddresses = in.createTypedArrayList(Address.CREATOR);
        orderNumber = in.readInt();
    }

    public static final Creator<DeliveryItem> CREATOR = new Creator<DeliveryItem>() {
        @Override
        public DeliveryItem createFromParcel(Parcel in) {
            return new DeliveryItem(in);
        }

        @Override
        public DeliveryItem[] newArray(int size) {
            return new DeliveryItem[size];
        }
    };

    public String getScheduleDate() {
        return scheduleDate;
    }

    public String getPickUpDate() {
        return scheduleDate;
    }

    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    public int getStatus() {
        return deliveryStatus;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public String getUserLastName() {
        return userLastName;
    }

    /**
     * Joins the first and last name with one space; for example, "A" and "B" give "A B". String
     * concatenation turns a null part into the text null.
     */
    public String getCustomerName() {
        return userFirstName + " " + userLastName;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getAvatarPath() {
        return userImage;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreImage() {
        return storeImage;
    }

    public List<Address> getPickupAddresses() {
        return pickupAddresses;
    }

    public List<Address> getDestinationAddresses() {
        return destinationAddresses;
    }

    public List<Address> getDropAddresses() {
        return destinationAddresses;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(scheduleDate);
        dest.writeInt(deliveryStatus);
        dest.writeString(userFirstName);
        dest.writeString(userLastName);
        dest.writeString(userImage);
        dest.writeString(storeName);
        dest.writeString(storeImage);
        dest.writeTypedList(pickupAddresses);
        dest.writeTypedList(destinationAddresses);
        dest.writeInt(orderNumber);
    }
}
