/*
 * Name and image are set once through the constructor; with no setters, this class offers no way
 * to change them afterwards.
 */
package com.veldedor.models.datamodels;

public class Store {

    private String name;
    private String image;

    public Store(String name, String image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
