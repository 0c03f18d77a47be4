/*
 * Adds the single vehicle of the reply to the common envelope; vehicle stays null unless the reply
 * supplies one.
 */
package com.veldedor.models.responsemodels;

import com.veldedor.models.datamodels.VehicleModel;

public class AddVehicleResponse extends ApiResponse {

    private VehicleModel vehicle;

    public VehicleModel getVehicle() {
        return vehicle;
    }
}
