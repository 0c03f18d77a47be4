/*
 * Describes one vehicle of a provider, bound from JSON and able to move between Android components
 * as a Parcel. Gson fills the fields through their keys, and setters let callers fill or change
 * most fields afterwards. Several getters are aliases that return the same field under a second
 * name. writeToParcel and the Parcel constructor share one fixed order: nine strings, one byte,
 * then a typed list of VehicleImage.
 */
package com.veldedor.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VehicleModel implements Parcelable {

    private String id;
    @SerializedName("vehicle_name")
    private String vehicleName;
    @SerializedName("vehicle_model")
    private String vehicleModel;
    @SerializedName("vehicle_plate_no")
    private String vehiclePlateNo;
    @SerializedName("vehicle_year")
    private String vehicleYear;
    @SerializedName("vehicle_color")
    private String vehicleColor;
    @SerializedName("vehicle_detail")
    private String vehicleDetail;
    @SerializedName("provider_id")
    private String providerId;
    @SerializedName("server_token")
    private String serverToken;
    @SerializedName("is_approved")
    private boolean approved;
    /**
     * Starts empty, not null, for instances built by a constructor other than the Parcel one; the
     * Parcel constructor replaces it with whatever list the parcel holds.
     */
    private List<VehicleImage> images = new ArrayList<>();

    public VehicleModel() {
    }

    /**
     * Reads in the same order writeToParcel writes. A mismatch shifts every later value, so a new
     * field must be added to both methods at the same position.
     */
    protected VehicleModel(Parcel in) {
        id = in.readString();
        vehicleName = in.readString();
        vehicleModel = in.readString();
        vehiclePlateNo = in.readString();
        vehicleYear = in.readString();
        vehicleColor = in.readString();
        vehicleDetail = in.readString();
        providerId = in.readString();
        serverToken = in.readString();
        approved = in.readByte() != 0;
        // Uses VehicleImage.CREATOR to rebuild each element written by writeTypedList; a null list
        // written there comes back as null here, not as an empty list.
        images = in.createTypedArrayList(VehicleImage.CREATOR);
    }

    public static final Creator<VehicleModel> CREATOR = new Creator<VehicleModel>() {
        @Override
        public VehicleModel createFromParcel(Parcel in) {
            return new VehicleModel(in);
        }

        @Override
        public VehicleModel[] newArray(int size) {
            return new VehicleModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    /**
     * getName, getModel and getRegistrationNumber read vehicleName, vehicleModel and
     * vehiclePlateNo, so a value set through a setter is seen under both getter names.
     */
    public String getName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public String getModel() {
        return vehicleModel;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public String getVehiclePlateNo() {
        return vehiclePlateNo;
    }

    public String getRegistrationNumber() {
        return vehiclePlateNo;
    }

    public void setVehiclePlateNo(String vehiclePlateNo) {
        this.vehiclePlateNo = vehiclePlateNo;
    }

    public String getVehicleYear() {
        return vehicleYear;
    }

    public void setVehicleYear(String vehicleYear) {
        this.vehicleYear = vehicleYear;
    }

    public String getVehicleColor() {
        return vehicleColor;
    }

    public void setVehicleColor(String vehicleColor) {
        this.vehicleColor = vehicleColor;
    }

    public String getVehicleDetail() {
        return vehicleDetail;
    }

    /**
     * providerId and serverToken have setters but no getters; their values are still written to
     * and read from the parcel.
     */
    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

    public boolean isApproved() {
        return approved;
    }

    public List<VehicleImage> getImages() {
        return images;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(vehicleName);
        dest.writeString(vehicleModel);
        dest.writeString(vehiclePlateNo);
        dest.writeString(vehicleYear);
        dest.writeString(vehicleColor);
        dest.writeString(vehicleDetail);
        dest.writeString(providerId);
        dest.writeString(serverToken);
        dest.writeByte((byte) (approved ? 1 : 0));
        // Writes the image list last, matching the constructor, which reads it after the approved
        // byte.
        dest.writeTypedList(images);
    }
}
