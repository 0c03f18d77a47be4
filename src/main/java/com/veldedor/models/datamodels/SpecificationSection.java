/*
 * Titled section with its own price and an item list that starts empty, not null; getItems returns
 * the list itself rather than a copy.
 */
package com.veldedor.models.datamodels;

import java.util.ArrayList;
import java.util.List;

public class SpecificationSection {

    private String title;
    private double price;
    private List<SpecificationItem> items = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public double getPrice() {
        return price;
    }

    public List<SpecificationItem> getItems() {
        return items;
    }
}
