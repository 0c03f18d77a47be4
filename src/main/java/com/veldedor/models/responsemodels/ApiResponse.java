/*
 * Base type that reply classes extend to inherit the success flag, the message, the error code and
 * a few provider state fields that any reply may carry.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every reply. isStatus, getSuccessMessage and getErrorMessage read the same
 * fields as isSuccess and getMessage.
 */
public class ApiResponse {

    private boolean success;
    private String message;
    /**
     * errorCode, online, activeForJob and requestCount are primitives, so a reply that omits them
     * reads as 0 or false. isOnline returning false therefore cannot tell an offline provider
     * apart from a reply without is_online.
     */
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("is_online")
    private boolean online;
    @SerializedName("is_active_for_job")
    private boolean activeForJob;
    @SerializedName("request_count")
    private int requestCount;

    public boolean isSuccess() {
        return success;
    }

    public boolean isStatus() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getSuccessMessage() {
        return message;
    }

    public String getErrorMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isActiveForJob() {
        return activeForJob;
    }

    public int getRequestCount() {
        return requestCount;
    }
}
