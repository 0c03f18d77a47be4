/*
 * Order record decoded by Gson, holding its id, a request id and the list of DeliveryItem entries
 * it contains.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DeliveryOrder {

    private String id;
    @SerializedName("request_id")
    private String requestId;
    /**
     * Starts as an empty list, so an absent delivery_items key leaves it empty. getItems and
     * getDeliveryItems both return this same list object.
     */
    @SerializedName("delivery_items")
    private List<DeliveryItem> deliveryItems = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getRequestId() {
        return requestId;
    }

    public List<DeliveryItem> getDeliveryItems() {
        return deliveryItems;
    }

    public List<DeliveryItem> getItems() {
        return deliveryItems;
    }
}
