/*
 * A bottle and a quantity, filled by Gson from the keys bottle and quantity; quantity is an
 * Integer, so an absent key leaves it null.
 */
package com.drarilio.tockl_bartender.model.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActItem {

    @SerializedName("bottle")
    @Expose
    private Bottle bottle;
    @SerializedName("quantity")
    @Expose
    private Integer quantity;

    public Bottle getBottle() {
        return bottle;
    }

    public Integer getQuantity() {
        return quantity;
    }
}
