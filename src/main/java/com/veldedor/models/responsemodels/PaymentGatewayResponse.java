/*
 * Reply wrapping a single PaymentGateway read from payment_gateway, null when that key is absent
 * from the reply.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.PaymentGateway;

public class PaymentGatewayResponse extends ApiResponse {

    @SerializedName("payment_gateway")
    private PaymentGateway paymentGateway;

    public PaymentGateway getPaymentGateway() {
        return paymentGateway;
    }
}
