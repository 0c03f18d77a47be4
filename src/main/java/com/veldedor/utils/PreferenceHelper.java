/*
 * Keeps the signed-in provider's session and the app's settings in two private SharedPreferences
 * files, both reached through one shared helper from getInstance. Every setter opens an editor for
 * a single key and applies it, so a getter called right after sees the new value at once while the
 * disk write finishes in the background. Only the language code is committed synchronously.
 * Getters supply a fallback for keys never written: null for ids, the token and the language, an
 * empty string for profile and link texts, false for most flags, and true for the location-update,
 * address and social-login flags. Clearing the session leaves every settings key untouched.
 */
package com.veldedor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored data in two files: the signed-in provider's session (token, profile, verification flags,
 * selected vehicle), which clearSessionData empties, and the app settings (language, the server
 * settings, the location-update switch), which stay.
 */
public class PreferenceHelper {

    /**
     * The shared helper; replaced only when getInstance is called with a different application
     * object.
     */
    private static PreferenceHelper instance;
    /**
     * Always an application context, so the helper keeps no activity alive; getInstance compares
     * it by identity.
     */
    private final Context context;
    /**
     * Per-sign-in keys; clearSessionData empties only this file.
     */
    private final SharedPreferences session;
    /**
     * Keys that outlive a log-out.
     */
    private final SharedPreferences settings;

    /**
     * Opens both files once with MODE_PRIVATE; every method below works through these two handles.
     */
    private PreferenceHelper(Context context) {
        this.context = context;
        session = context.getSharedPreferences("session", Context.MODE_PRIVATE);
        settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * One helper per application; a new application (as in each test run) gets its own.
     */
    public static synchronized PreferenceHelper getInstance(Context context) {
        // Normalised first, so calls from any activity or service of the same application compare
        // equal below and share one helper.
        Context application = context.getApplicationContext();
        // Identity check: the helper is rebuilt only when the application object itself changes,
        // never merely because another component calls.
        if (instance == null || instance.context != application) {
            instance = new PreferenceHelper(application);
        }
        return instance;
    }

    /**
     * apply empties the in-memory copy at once, so getSessionToken and getProviderId return null
     * right after, while the file is rewritten in the background.
     */
    public void clearSessionData() {
        session.edit().clear().apply();
    }

    public void putProviderId(String value) {
        session.edit().putString("provider_id", value).apply();
    }

    /**
     * Null, not an empty string, when no provider has signed in; callers must check for null.
     */
    public String getProviderId() {
        return session.getString("provider_id", null);
    }

    /**
     * Shares the key server_token with getSessionToken despite the different method names.
     */
    public void putServerToken(String value) {
        session.edit().putString("server_token", value).apply();
    }

    /**
     * Null when signed out or after clearSessionData.
     */
    public String getSessionToken() {
        return session.getString("server_token", null);
    }

    public void putFirstName(String value) {
        session.edit().putString("first_name", value).apply();
    }

    /**
     * Profile texts fall back to an empty string rather than null, so they can be shown or joined
     * without a null check.
     */
    public String getFirstName() {
        return session.getString("first_name", "");
    }

    public void putLastName(String value) {
        session.edit().putString("last_name", value).apply();
    }

    public String getLastName() {
        return session.getString("last_name", "");
    }

    public void putEmail(String value) {
        session.edit().putString("email", value).apply();
    }

    public String getEmail() {
        return session.getString("email", "");
    }

    public void putPhone(String value) {
        session.edit().putString("phone", value).apply();
    }

    public String getPhone() {
        return session.getString("phone", "");
    }

    public void putCountryPhoneCode(String value) {
        session.edit().putString("country_phone_code", value).apply();
    }

    public String getCountryPhoneCode() {
        return session.getString("country_phone_code", "");
    }

    public void putAddress(String value) {
        session.edit().putString("address", value).apply();
    }

    public String getAddress() {
        return session.getString("address", "");
    }

    public void putCountryId(String value) {
        session.edit().putString("country_id", value).apply();
    }

    public void putCityId(String value) {
        session.edit().putString("city_id", value).apply();
    }

    public void putProfilePicture(String value) {
        session.edit().putString("profile_picture", value).apply();
    }

    public String getProfilePicture() {
        return session.getString("profile_picture", "");
    }

    public void putReferralCode(String value) {
        session.edit().putString("referral_code", value).apply();
    }

    public String getReferralCode() {
        return session.getString("referral_code", "");
    }

    public void putWalletCurrencyCode(String value) {
        session.edit().putString("wallet_currency_code", value).apply();
    }

    public void putRating(float value) {
        session.edit().putFloat("rating", value).apply();
    }

    public void putLoginBy(String value) {
        session.edit().putString("login_by", value).apply();
    }

    public void putSocialId(String value) {
        session.edit().putString("social_id", value).apply();
    }

    public void putProviderType(int value) {
        session.edit().putInt("provider_type", value).apply();
    }

    public void putMinimumPhoneNumberLength(int value) {
        session.edit().putInt("minimum_phone_number_length", value).apply();
    }

    public void putMaximumPhoneNumberLength(int value) {
        session.edit().putInt("maximum_phone_number_length", value).apply();
    }

    public void putApproved(boolean value) {
        session.edit().putBoolean("approved", value).apply();
    }

    public boolean isApproved() {
        return session.getBoolean("approved", false);
    }

    public void setOnline(boolean value) {
        session.edit().putBoolean("online", value).apply();
    }

    /**
     * False until a value is stored, and false again after clearSessionData, because the flag
     * lives in the session file.
     */
    public boolean isOnline() {
        return session.getBoolean("online", false);
    }

    public void setActiveForJob(boolean value) {
        session.edit().putBoolean("active_for_job", value).apply();
    }

    public boolean isActiveForJob() {
        return session.getBoolean("active_for_job", false);
    }

    public void setEmailVerified(boolean value) {
        session.edit().putBoolean("email_verified", value).apply();
    }

    public boolean isEmailVerified() {
        return session.getBoolean("email_verified", false);
    }

    public void setPhoneVerified(boolean value) {
        session.edit().putBoolean("phone_verified", value).apply();
    }

    public boolean isPhoneVerified() {
        return session.getBoolean("phone_verified", false);
    }

    public void setDocumentsUploaded(boolean value) {
        session.edit().putBoolean("documents_uploaded", value).apply();
    }

    public void putSelectedVehicleId(String value) {
        session.edit().putString("selected_vehicle_id", value).apply();
    }

    /**
     * Null when no vehicle was chosen in this session.
     */
    public String getSelectedVehicleId() {
        return session.getString("selected_vehicle_id", null);
    }

    /**
     * Written with commit, because a language change restarts the app right after.
     */
    public void putLanguageCode(String value) {
        // commit writes to disk on the calling thread before returning, unlike the apply used by
        // every other setter.
        settings.edit().putString("language_code", value).commit();
    }

    public String getLanguageCode() {
        // Null until a language was chosen; callers must supply their own default.
        return settings.getString("language_code", null);
    }

    public void putLocationUpdateEnabled(boolean value) {
        settings.edit().putBoolean("location_update_enabled", value).apply();
    }

    public boolean isLocationUpdateEnabled() {
        // Defaults to true, so location updates are on for a fresh install until the switch is
        // turned off.
        return settings.getBoolean("location_update_enabled", true);
    }

    /**
     * Nothing in the app stores a device token, so this is null unless one was stored.
     */
    public String getDeviceToken() {
        return settings.getString("device_token", null);
    }

    /**
     * The server settings have no address or social-login flag, so both are on unless stored off.
     */
    public boolean isAddressEnabled() {
        return settings.getBoolean("address_enabled", true);
    }

    public boolean isSocialLoginEnabled() {
        return settings.getBoolean("social_login_enabled", true);
    }

    public String getPolicyUrl() {
        return settings.getString("policy_url", "");
    }

    public void putAdminContactEmail(String value) {
        settings.edit().putString("admin_contact_email", value).apply();
    }

    public String getAdminContactEmail() {
        return settings.getString("admin_contact_email", "");
    }

    public void putAdminContactPhone(String value) {
        settings.edit().putString("admin_contact_phone", value).apply();
    }

    public String getAdminContactPhone() {
        return settings.getString("admin_contact_phone", "");
    }

    public void putReferralEnabled(boolean value) {
        settings.edit().putBoolean("referral_enabled", value).apply();
    }

    public boolean isReferralEnabled() {
        // Defaults to false like the other switches from the server settings below, so those
        // features stay off until the settings were stored.
        return settings.getBoolean("referral_enabled", false);
    }

    public void putSmsVerificationOn(boolean value) {
        settings.edit().putBoolean("sms_verification_on", value).apply();
    }

    public boolean isSmsVerificationOn() {
        return settings.getBoolean("sms_verification_on", false);
    }

    public void putEmailVerificationOn(boolean value) {
        settings.edit().putBoolean("email_verification_on", value).apply();
    }

    public boolean isEmailVerificationOn() {
        return settings.getBoolean("email_verification_on", false);
    }

    /**
     * Pairs with isProfilePicRequired through the key profile_picture_required.
     */
    public void putProfilePictureRequired(boolean value) {
        settings.edit().putBoolean("profile_picture_required", value).apply();
    }

    public boolean isProfilePicRequired() {
        return settings.getBoolean("profile_picture_required", false);
    }

    public void putLoginByEmail(boolean value) {
        settings.edit().putBoolean("login_by_email", value).apply();
    }

    public boolean isLoginByEmail() {
        return settings.getBoolean("login_by_email", false);
    }

    public void putLoginByPhone(boolean value) {
        settings.edit().putBoolean("login_by_phone", value).apply();
    }

    public boolean isLoginByPhone() {
        return settings.getBoolean("login_by_phone", false);
    }

    /**
     * Pairs with getTermsUrl through the key terms_url.
     */
    public void putTermsAndConditionUrl(String value) {
        settings.edit().putString("terms_url", value).apply();
    }

    public String getTermsUrl() {
        return settings.getString("terms_url", "");
    }

    public void putUploadDocumentMandatory(boolean value) {
        settings.edit().putBoolean("upload_document_mandatory", value).apply();
    }

    public void putForceUpdate(boolean value) {
        settings.edit().putBoolean("force_update", value).apply();
    }

    public void putLatestVersion(String value) {
        settings.edit().putString("latest_version", value).apply();
    }

    public void putCashPaymentEnabled(boolean value) {
        settings.edit().putBoolean("cash_payment_enabled", value).apply();
    }

    public void putWalletEnabled(boolean value) {
        settings.edit().putBoolean("wallet_enabled", value).apply();
    }
}
