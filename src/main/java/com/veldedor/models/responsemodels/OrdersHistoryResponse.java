/*
 * Reply listing past orders from the key orders; an absent key leaves the list empty rather than
 * null.
 */
package com.veldedor.models.responsemodels;

import com.veldedor.models.datamodels.Order;

import java.util.ArrayList;
import java.util.List;

public class OrdersHistoryResponse extends ApiResponse {

    private List<Order> orders = new ArrayList<>();

    public List<Order> getOrders() {
        return orders;
    }
}
