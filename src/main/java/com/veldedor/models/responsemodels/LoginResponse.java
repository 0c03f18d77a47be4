/*
 * Reply model holding a Provider, the server token, the allowed phone number length range and
 * vehicle details. The two int limits read 0 when their keys are absent.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.Provider;

public class LoginResponse extends ApiResponse {

    private Provider provider;
    @SerializedName("server_token")
    private String serverToken;
    @SerializedName("minimum_phone_number_length")
    private int minimumPhoneNumberLength;
    @SerializedName("maximum_phone_number_length")
    private int maximumPhoneNumberLength;
    @SerializedName("vehicle_detail")
    private VehicleDetail vehicleDetail;

    public Provider getProvider() {
        return provider;
    }

    public String getServerToken() {
        return serverToken;
    }

    public int getMinimumPhoneNumberLength() {
        return minimumPhoneNumberLength;
    }

    public int getMaximumPhoneNumberLength() {
        return maximumPhoneNumberLength;
    }

    public VehicleDetail getVehicleDetail() {
        return vehicleDetail;
    }

    /**
     * Static nested so Gson can create it on its own; getVehicleDetail returns null when
     * vehicle_detail is absent, so check it before asking for the pin URL.
     */
    public static class VehicleDetail {

        @SerializedName("map_pin_image_url")
        private String mapPinImageUrl;

        public String getMapPinImageUrl() {
            return mapPinImageUrl;
        }
    }
}
