/*
 * Mutable earnings row filled through setters and read back under other names: getLabel returns
 * title, getGroupName returns sectionTitle and getAmount returns price.
 */
package com.veldedor.models.datamodels;

public class EarningData {

    private String title;
    private String sectionTitle;
    private String price;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLabel() {
        return title;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public String getGroupName() {
        return sectionTitle;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAmount() {
        return price;
    }
}
