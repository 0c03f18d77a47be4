/*
 * Reply model for app settings: contact details, which verification steps and login modes apply,
 * document and picture requirements, update policy and payment options. Gson maps each is_ key
 * onto a primitive boolean, so a missing flag always reads as false, while the string fields read
 * as null instead.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;

public class SettingsResponse extends ApiResponse {

    @SerializedName("admin_contact_email")
    private String adminContactEmail;
    @SerializedName("admin_contact_phone")
    private String adminContactPhone;
    @SerializedName("is_referral_enabled")
    private boolean referralEnabled;
    @SerializedName("is_sms_verification")
    private boolean smsVerification;
    @SerializedName("is_email_verification")
    private boolean emailVerification;
    @SerializedName("is_profile_picture_required")
    private boolean profilePictureRequired;
    /**
     * Two independent keys; both may be true or both false, since nothing here ties them together.
     */
    @SerializedName("is_login_by_email")
    private boolean loginByEmail;
    @SerializedName("is_login_by_phone")
    private boolean loginByPhone;
    @SerializedName("terms_and_condition_url")
    private String termsAndConditionUrl;
    @SerializedName("is_upload_document_mandatory")
    private boolean uploadDocumentMandatory;
    /**
     * Paired with latestVersion, which is kept as the raw string from the reply; nothing here
     * compares it with the installed version.
     */
    @SerializedName("is_force_update")
    private boolean forceUpdate;
    @SerializedName("latest_version")
    private String latestVersion;
    /**
     * Cash and wallet switches come from separate keys and each defaults to false when its key is
     * absent.
     */
    @SerializedName("is_cash_payment_enabled")
    private boolean cashPaymentEnabled;
    @SerializedName("is_wallet_enabled")
    private boolean walletEnabled;

    public String getAdminContactEmail() {
        return adminContactEmail;
    }

    public String getAdminContactPhone() {
        return adminContactPhone;
    }

    public boolean isReferralEnabled() {
        return referralEnabled;
    }

    public boolean isSmsVerification() {
        return smsVerification;
    }

    public boolean isEmailVerification() {
        return emailVerification;
    }

    public boolean isProfilePictureRequired() {
        return profilePictureRequired;
    }

    public boolean isLoginByEmail() {
        return loginByEmail;
    }

    public boolean isLoginByPhone() {
        return loginByPhone;
    }

    public String getTermsAndConditionUrl() {
        return termsAndConditionUrl;
    }

    public boolean isUploadDocumentMandatory() {
        return uploadDocumentMandatory;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public boolean isCashPaymentEnabled() {
        return cashPaymentEnabled;
    }

    public boolean isWalletEnabled() {
        return walletEnabled;
    }
}
