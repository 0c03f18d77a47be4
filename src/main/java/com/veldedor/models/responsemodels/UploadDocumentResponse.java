/*
 * Reply to a document upload: the stored image URL, a code, the expiry and the
 * is_document_uploaded flag, which is false when absent.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;

public class UploadDocumentResponse extends ApiResponse {

    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("unique_code")
    private String uniqueCode;
    /**
     * Kept as a string; no date parsing happens here, so its format is whatever the server sends.
     */
    @SerializedName("expired_date")
    private String expiredDate;
    @SerializedName("is_document_uploaded")
    private boolean documentUploaded;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public boolean isDocumentUploaded() {
        return documentUploaded;
    }
}
