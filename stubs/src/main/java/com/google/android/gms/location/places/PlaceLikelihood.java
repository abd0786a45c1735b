// Stand-in for Play services' PlaceLikelihood.
package com.google.android.gms.location.places;

public interface PlaceLikelihood {
    Place getPlace();

    float getLikelihood();
}
