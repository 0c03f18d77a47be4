/*
 * Names a product and holds its specification sections; the list starts empty, not null, and the
 * getter returns that same mutable list.
 */
package com.veldedor.models.datamodels;

import java.util.ArrayList;
import java.util.List;

public class Product {

    private String name;
    private List<SpecificationSection> specifications = new ArrayList<>();

    public String getName() {
        return name;
    }

    public List<SpecificationSection> getSpecifications() {
        return specifications;
    }
}
