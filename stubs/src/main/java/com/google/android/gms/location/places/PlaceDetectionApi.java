// Stand-in for Play services' PlaceDetectionApi: there is no place detection, so the answer is an
// empty, unsuccessful buffer.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;

public class PlaceDetectionApi {

    PlaceDetectionApi() {
    }

    public PendingResult<PlaceLikelihoodBuffer> getCurrentPlace(GoogleApiClient client, PlaceFilter filter) {
        PendingResult<PlaceLikelihoodBuffer> result = new PendingResult<>();
        result.setResult(new PlaceLikelihoodBuffer(new Status(false), new ArrayList<PlaceLikelihood>()));
        return result;
    }
}
