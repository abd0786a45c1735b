// Stand-in for Play services' PlaceLikelihoodBuffer.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.List;

public class PlaceLikelihoodBuffer implements Result {
    private final Status status;
    private final List<PlaceLikelihood> likelihoods;

    PlaceLikelihoodBuffer(Status status, List<PlaceLikelihood> likelihoods) {
        this.status = status;
        this.likelihoods = likelihoods;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public int getCount() {
        return likelihoods.size();
    }

    public PlaceLikelihood get(int index) {
        return likelihoods.get(index);
    }

    /**
     * Empty here, whereas Play services' release frees the buffer's data.
     */
    public void release() {
    }

    @Override
    public String toString() {
        return "PlaceLikelihoodBuffer" + likelihoods;
    }
}
