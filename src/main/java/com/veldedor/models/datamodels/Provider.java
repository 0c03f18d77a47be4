/*
 * Read-only profile of a service provider as bound from JSON. It holds identity and contact
 * fields, location ids, account flags, wallet and referral data, and the ids of the provider's
 * vehicles. Each field maps to a snake_case key through @SerializedName where one is given. There
 * are no setters, so a changed profile needs a newly bound instance.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Provider {

    private String id;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    private String email;
    private String phone;
    @SerializedName("country_phone_code")
    private String countryPhoneCode;
    private String address;
    @SerializedName("country_id")
    private String countryId;
    @SerializedName("city_id")
    private String cityId;
    @SerializedName("image_url")
    private String imageUrl;
    /**
     * The is_* flags are primitives, so a reply that omits one of them leaves it false; a missing
     * is_approved cannot be told apart from an explicit false.
     */
    @SerializedName("is_approved")
    private boolean approved;
    @SerializedName("is_online")
    private boolean online;
    @SerializedName("is_active_for_job")
    private boolean activeForJob;
    @SerializedName("is_email_verified")
    private boolean emailVerified;
    @SerializedName("is_phone_number_verified")
    private boolean phoneVerified;
    @SerializedName("is_document_uploaded")
    private boolean documentUploaded;
    @SerializedName("referral_code")
    private String referralCode;
    @SerializedName("wallet_currency_code")
    private String walletCurrencyCode;
    /**
     * rating has no annotation and binds to a key of the same name; it stays 0.0 when that key is
     * absent.
     */
    private double rating;
    @SerializedName("login_by")
    private String loginBy;
    @SerializedName("social_id")
    private String socialId;
    /**
     * providerType is kept as a raw int code exactly as received; no meaning is attached to its
     * values here.
     */
    @SerializedName("provider_type")
    private int providerType;
    /**
     * Starts as an empty list, so getVehicleIds does not return null when the JSON lacks
     * vehicle_ids and the default constructor was used. The getter returns the list itself, so a
     * caller that changes it changes this provider.
     */
    @SerializedName("vehicle_ids")
    private List<String> vehicleIds = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    public String getAddress() {
        return address;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isApproved() {
        return approved;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isActiveForJob() {
        return activeForJob;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public boolean isPhoneVerified() {
        return phoneVerified;
    }

    public boolean isDocumentUploaded() {
        return documentUploaded;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public String getWalletCurrencyCode() {
        return walletCurrencyCode;
    }

    public double getRating() {
        return rating;
    }

    public String getLoginBy() {
        return loginBy;
    }

    public String getSocialId() {
        return socialId;
    }

    public int getProviderType() {
        return providerType;
    }

    public List<String> getVehicleIds() {
        return vehicleIds;
    }
}
