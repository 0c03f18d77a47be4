/*
 * Reply with the country code list read from the key country_codes; the field initializer keeps it
 * an empty list when that key is missing.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.CountryCode;

import java.util.ArrayList;
import java.util.List;

public class CountryCodeResponse extends ApiResponse {

    @SerializedName("country_codes")
    private List<CountryCode> countryCodes = new ArrayList<>();

    public List<CountryCode> getCountryCodes() {
        return countryCodes;
    }
}
