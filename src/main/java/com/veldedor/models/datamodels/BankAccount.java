/*
 * Read-only bank account record filled by Gson, with snake_case JSON keys mapped to fields through
 * SerializedName. Because id has no annotation, it is read from the key "id".
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class BankAccount {

    private String id;
    @SerializedName("account_number")
    private String accountNumber;
    @SerializedName("account_holder_name")
    private String accountHolderName;
    @SerializedName("routing_number")
    private String routingNumber;
    /**
     * False when is_selected is absent from the JSON, because Gson leaves the field's default
     * value.
     */
    @SerializedName("is_selected")
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public String getRoutingNumber() {
        return routingNumber;
    }

    public boolean isSelected() {
        return selected;
    }
}
