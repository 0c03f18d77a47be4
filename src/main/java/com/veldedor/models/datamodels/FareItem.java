/*
 * Mutable holder for one displayed fare row. Price and per-unit price are kept as Strings, so any
 * number formatting must happen before the setters are called; every field is null until set.
 */
package com.veldedor.models.datamodels;

public class FareItem {

    private String price;
    private String pricePerUnit;
    private String title;
    private String sectionTitle;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPricePerUnit() {
        return pricePerUnit;
    }

    public void setPricePerUnit(String pricePerUnit) {
        this.pricePerUnit = pricePerUnit;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }
}
