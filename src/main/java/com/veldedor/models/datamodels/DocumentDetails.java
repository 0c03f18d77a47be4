/*
 * Description of a document kind read by Gson, with flags taken from is_expired_date,
 * is_unique_code and is_show_option.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * The kind of a document: its name and whether it asks for an expiry date and an id number.
 */
public class DocumentDetails {

    @SerializedName("document_name")
    private String documentName;
    @SerializedName("is_expired_date")
    private boolean expiredDate;
    @SerializedName("is_unique_code")
    private boolean uniqueCode;
    @SerializedName("is_show_option")
    private boolean showOption;

    public String getDocumentName() {
        return documentName;
    }

    public boolean isExpiredDate() {
        return expiredDate;
    }

    /**
     * Returns the same flag as isExpiredDate, and isShowIdNumber likewise returns the same flag as
     * isUniqueCode. Each flag is false when its key is absent.
     */
    public boolean isShowExpireDate() {
        return expiredDate;
    }

    public boolean isUniqueCode() {
        return uniqueCode;
    }

    public boolean isShowIdNumber() {
        return uniqueCode;
    }

    public boolean isShowOption() {
        return showOption;
    }
}
