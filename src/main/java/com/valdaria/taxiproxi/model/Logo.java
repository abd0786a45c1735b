package com.valdaria.taxiproxi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A car brand of the asset Logos.json, e.g. {"name":"Peugeot","value":"peugeot"}. The value is
 * sent as "logo" and comes back as User.getMarque().
 */
public class Logo {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("value")
    private String value;

    public String getValue() {
        return value;
    }

    /**
     * The label shown by the spinner's ArrayAdapter.
     */
    @Override
    public String toString() {
        return name;
    }
}
