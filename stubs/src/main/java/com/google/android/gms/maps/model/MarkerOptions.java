// Stand-in for Play services' MarkerOptions.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    String title;
    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /**
     * Stored, yet Marker here exposes no position.
     */
    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }
}
