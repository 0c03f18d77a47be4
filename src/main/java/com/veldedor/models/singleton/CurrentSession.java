/*
 * Process-wide holder, created eagerly when the class loads, for the currency, a vehicle pin URL
 * and its decoded Bitmap; every caller shares the one instance from getInstance.
 */
package com.veldedor.models.singleton;

import android.graphics.Bitmap;

public class CurrentSession {

    private static final CurrentSession instance = new CurrentSession();
    /**
     * Starts as an empty string rather than null; the pin URL and bitmap stay null until set.
     */
    private String currency = "";
    private String vehiclePinUrl;
    private Bitmap vehiclePinBitmap;

    private CurrentSession() {
    }

    public static CurrentSession getInstance() {
        return instance;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getVehiclePinUrl() {
        return vehiclePinUrl;
    }

    public void setVehiclePinUrl(String vehiclePinUrl) {
        this.vehiclePinUrl = vehiclePinUrl;
    }

    public Bitmap getVehiclePinBitmap() {
        return vehiclePinBitmap;
    }

    public void setVehiclePinBitmap(Bitmap vehiclePinBitmap) {
        this.vehiclePinBitmap = vehiclePinBitmap;
    }
}
