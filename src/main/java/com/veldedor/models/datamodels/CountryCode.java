/*
 * Country entry read by Gson, giving the country name, the dialing code, the allowed range of
 * phone number lengths and whether referrals are allowed.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class CountryCode {

    private String id;
    @SerializedName("country_name")
    private String name;
    @SerializedName("country_phone_code")
    private String phoneCode;
    /**
     * Both length ints stay 0 when their key is missing from the JSON.
     */
    @SerializedName("phone_max_length")
    private int phoneMaxLength;
    @SerializedName("phone_min_length")
    private int phoneMinLength;
    @SerializedName("is_referral_allowed")
    private boolean referralAllowed;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCountryName() {
        return name;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    /**
     * Returns the phone code, not the id, so it gives the same value as getPhoneCode.
     */
    public String getCountryCode() {
        return phoneCode;
    }

    public int getPhoneMaxLength() {
        return phoneMaxLength;
    }

    public int getPhoneMinLength() {
        return phoneMinLength;
    }

    public boolean isReferralAllowed() {
        return referralAllowed;
    }
}
