/*
 * Reply with a DeliveryOrder, its product categories and the currency; the categories list stays
 * empty if its key is missing, while order and currency become null.
 */
package com.veldedor.models.responsemodels;

import com.veldedor.models.datamodels.DeliveryOrder;
import com.veldedor.models.datamodels.ProductCategory;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailResponse extends ApiResponse {

    private DeliveryOrder order;
    private List<ProductCategory> categories = new ArrayList<>();
    private String currency;

    public DeliveryOrder getOrder() {
        return order;
    }

    public List<ProductCategory> getCategories() {
        return categories;
    }

    public String getCurrency() {
        return currency;
    }
}
