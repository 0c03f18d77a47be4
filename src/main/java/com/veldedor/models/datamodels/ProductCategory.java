/*
 * Groups products under a title; the products list starts empty, not null, and getProducts returns
 * it directly rather than a copy.
 */
package com.veldedor.models.datamodels;

import java.util.ArrayList;
import java.util.List;

public class ProductCategory {

    private String title;
    private List<Product> products = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public List<Product> getProducts() {
        return products;
    }
}
