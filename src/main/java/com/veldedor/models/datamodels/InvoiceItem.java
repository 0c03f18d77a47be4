/*
 * Mutable holder that pairs a title and a text value with an int icon; the strings start as null
 * and icon as 0 until their setters are called.
 */
package com.veldedor.models.datamodels;

public class InvoiceItem {

    private String title;
    private String value;
    private int icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
