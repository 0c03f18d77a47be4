/*
 * Uploaded document record read by Gson. It pairs a DocumentDetails, which describes the
 * document's kind, with the values entered for it: image URL, expiry date and unique code. The
 * setters let callers overwrite those three values on the same object after decoding.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class Document {

    @SerializedName("document_id")
    private String documentId;
    @SerializedName("document_details")
    private DocumentDetails documentDetails;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("expired_date")
    private String expiredDate;
    @SerializedName("unique_code")
    private String uniqueCode;

    public String getDocumentId() {
        return documentId;
    }

    public DocumentDetails getDocumentDetails() {
        return documentDetails;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    /**
     * getExpireDate and getIdNumber are second names for expiredDate and uniqueCode.
     * DocumentDetails carries the flags that say whether each of these two values applies.
     */
    public String getExpireDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public String getIdNumber() {
        return uniqueCode;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }
}
