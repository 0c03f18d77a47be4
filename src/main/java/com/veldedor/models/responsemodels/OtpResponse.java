/*
 * Reply carrying the email and SMS one-time codes as strings, each null when the matching key is
 * missing.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;

public class OtpResponse extends ApiResponse {

    @SerializedName("email_otp")
    private String emailOtp;
    @SerializedName("sms_otp")
    private String smsOtp;

    public String getEmailOtp() {
        return emailOtp;
    }

    public String getSmsOtp() {
        return smsOtp;
    }
}
