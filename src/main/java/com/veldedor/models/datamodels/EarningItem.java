/*
 * Mutable title and value pair, where getDate reads the same field as getTitle and getAmount the
 * same field as getValue.
 */
package com.veldedor.models.datamodels;

/**
 * A label and its value. Weekly chart items carry the day's date as title and the day's
 * earning as value.
 */
public class EarningItem {

    private String title;
    private String value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return title;
    }

    public String getValue() {
        return value;
    }

    /**
     * The value is stored as a string, so any number formatting has to be done by the caller
     * before setting it.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public String getAmount() {
        return value;
    }
}
