// Stand-in for Play services' BitmapDescriptor.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
