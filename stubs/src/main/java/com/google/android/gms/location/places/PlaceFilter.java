// Stand-in for Play services' PlaceFilter.
package com.google.android.gms.location.places;

public class PlaceFilter {
}
