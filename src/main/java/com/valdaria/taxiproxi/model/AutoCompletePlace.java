package com.valdaria.taxiproxi.model;

/**
 * One address suggestion of the autocomplete field, with the place's coordinates once known.
 */
public class AutoCompletePlace {

    private String id;
    private String description;
    private double latitude;
    private double longitude;
    private String place_id;

    public AutoCompletePlace(String id, String description, double latitude, double longitude, String place_id) {
        this.id = id;
        this.description = description;
        this.latitude = latitude;
        this.longitude = longitude;
        this.place_id = place_id;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPlace_id() {
        return place_id;
    }

    /**
     * The text AutoCompleteTextView puts in the field when an item is picked.
     */
    @Override
    public String toString() {
        return description;
    }
}
