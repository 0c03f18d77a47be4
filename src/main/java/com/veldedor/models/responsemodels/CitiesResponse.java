/*
 * Reply whose cities key fills the list; the list stays empty when the reply has no such key.
 */
package com.veldedor.models.responsemodels;

import com.veldedor.models.datamodels.City;

import java.util.ArrayList;
import java.util.List;

public class CitiesResponse extends ApiResponse {

    private List<City> cities = new ArrayList<>();

    public List<City> getCities() {
        return cities;
    }
}
