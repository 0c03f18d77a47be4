/*
 * Reply listing the vehicles from the key vehicles, with an empty list when the key is missing.
 */
package com.veldedor.models.responsemodels;

import com.veldedor.models.datamodels.VehicleModel;

import java.util.ArrayList;
import java.util.List;

public class VehicleListResponse extends ApiResponse {

    private List<VehicleModel> vehicles = new ArrayList<>();

    public List<VehicleModel> getVehicles() {
        return vehicles;
    }
}
