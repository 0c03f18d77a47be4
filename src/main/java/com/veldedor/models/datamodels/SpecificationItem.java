/*
 * Read-only name and price; with no setters, price is 0.0 and name is null unless they are set
 * reflectively.
 */
package com.veldedor.models.datamodels;

public class SpecificationItem {

    private String name;
    private double price;

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }
}
