/*
 * Holds the name Gson reads from the key name; Subject rebuilds an Organization from this name
 * alone when read from a Parcel.
 */
package com.drarilio.tockl_bartender.model.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Organization {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
