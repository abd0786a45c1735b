package com.valdaria.taxiproxi.utils;

import com.google.android.gms.maps.model.LatLng;

import static java.lang.Math.asin;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.toDegrees;
import static java.lang.Math.toRadians;

/**
 * Spherical geometry on the earth's sphere (mean radius 6371009 m).
 */
public class SphericalUtil {

    private static final double EARTH_RADIUS = 6371009;

    /**
     * Returns the point reached by going distanceMeters from "from" along the great circle that
     * starts with heading degrees clockwise from north. For example heading 90 goes east.
     */
    public static LatLng computeOffset(LatLng from, double distanceMeters, double heading) {
        double distance = distanceMeters / EARTH_RADIUS;
        double bearing = toRadians(heading);
        double fromLat = toRadians(from.latitude);
        double fromLng = toRadians(from.longitude);
        double cosDistance = cos(distance);
        double sinDistance = sin(distance);
        double sinFromLat = sin(fromLat);
        double cosFromLat = cos(fromLat);
        double sinLat = cosDistance * sinFromLat + sinDistance * cosFromLat * cos(bearing);
        double dLng = atan2(sinDistance * cosFromLat * sin(bearing), cosDistance - sinFromLat * sinLat);
        return new LatLng(toDegrees(asin(sinLat)), toDegrees(fromLng + dLng));
    }
}
