// Stand-in for Play services' Marker: an entry in its map's marker list.
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {
    private final String title;
    private final BitmapDescriptor icon;
    private final List<Marker> markers;

    public Marker(MarkerOptions options, List<Marker> markers) {
        this.title = options.title;
        this.icon = options.icon;
        this.markers = markers;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void remove() {
        markers.remove(this);
    }
}
