/*
 * Reply listing the documents plus the flag is_document_uploaded; the list defaults to empty and
 * the flag to false when their keys are absent.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.Document;

import java.util.ArrayList;
import java.util.List;

public class DocumentListResponse extends ApiResponse {

    private List<Document> documents = new ArrayList<>();
    @SerializedName("is_document_uploaded")
    private boolean documentUploaded;

    public List<Document> getDocuments() {
        return documents;
    }

    public boolean isDocumentUploaded() {
        return documentUploaded;
    }
}
