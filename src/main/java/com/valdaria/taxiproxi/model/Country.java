package com.valdaria.taxiproxi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A country of the asset CountryCodes.json, e.g. {"name":"France","code":"FR"}. The code is what
 * the service stores as "pays".
 */
public class Country {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }

    /**
     * The label shown by the spinners' ArrayAdapter.
     */
    @Override
    public String toString() {
        return name;
    }
}
