/*
 * City record read by Gson; getName and getCityName both return the value of city_name.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class City {

    private String id;
    @SerializedName("city_name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCityName() {
        return name;
    }
}
