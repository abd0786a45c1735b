// Stand-in for Play services' Circle: an entry in its map's circle list.
package com.google.android.gms.maps.model;

import java.util.List;

public class Circle {
    private final LatLng center;
    private final double radius;
    private final List<Circle> circles;

    public Circle(CircleOptions options, List<Circle> circles) {
        this.center = options.center;
        this.radius = options.radius;
        this.circles = circles;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public void remove() {
        circles.remove(this);
    }
}
