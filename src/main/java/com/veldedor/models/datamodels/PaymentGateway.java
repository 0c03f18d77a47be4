/*
 * Read-only pair of a gateway id and the key bound from payment_key; with no setters, both stay
 * null unless set reflectively.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class PaymentGateway {

    private String id;
    @SerializedName("payment_key")
    private String paymentKey;

    public String getId() {
        return id;
    }

    public String getPaymentKey() {
        return paymentKey;
    }
}
