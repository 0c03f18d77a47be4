/*
 * Saved payment card read by Gson, keeping only the id, the default flag and the last four digits.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class Card {

    private String id;
    @SerializedName("is_default")
    private boolean isDefault;
    @SerializedName("last_four")
    private String lastFour;

    public String getId() {
        return id;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * This also changes what isSelected returns, because both methods use the same field.
     */
    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * The tick of the card list: the default card, the one that is charged.
     */
    public boolean isSelected() {
        return isDefault;
    }

    public String getLastFour() {
        return lastFour;
    }
}
