/*
 * Reply with payment and currency as plain strings and an Order, each null when its key is
 * missing.
 */
package com.veldedor.models.responsemodels;

import com.veldedor.models.datamodels.Order;

public class InvoiceResponse extends ApiResponse {

    private String payment;
    private Order order;
    private String currency;

    public String getPayment() {
        return payment;
    }

    public Order getOrder() {
        return order;
    }

    public String getCurrency() {
        return currency;
    }
}
