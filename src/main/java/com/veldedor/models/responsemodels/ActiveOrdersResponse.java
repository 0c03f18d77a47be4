/*
 * Adds a list of DeliveryOrder to the common reply envelope; the list starts empty, not null, and
 * is returned without copying.
 */
package com.veldedor.models.responsemodels;

import com.veldedor.models.datamodels.DeliveryOrder;

import java.util.ArrayList;
import java.util.List;

public class ActiveOrdersResponse extends ApiResponse {

    private List<DeliveryOrder> orders = new ArrayList<>();

    public List<DeliveryOrder> getOrders() {
        return orders;
    }
}
