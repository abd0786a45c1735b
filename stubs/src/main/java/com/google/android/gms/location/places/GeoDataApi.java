// Stand-in for Play services' GeoDataApi: looks places up on the place details web service, base
// URL from the system property "taxiproxi.places".
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class GeoDataApi {
    private final OkHttpClient client = new OkHttpClient();

    GeoDataApi() {
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient apiClient, final String... placeIds) {
        final PendingResult<PlaceBuffer> result = new PendingResult<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Place> places = new ArrayList<>();
                boolean success = true;
                try {
                    // Fetches from the place details web service at this base, which the system
                    // property can replace, where Play services goes through its own client.
                    String base = System.getProperty("taxiproxi.places", "https://maps.googleapis.com/maps/api/place");
                    for (String placeId : placeIds) {
                        Request request = new Request.Builder()
                                .url(base + "/details/json?placeid=" + URLEncoder.encode(placeId, "UTF-8"))
                                .build();
                        JSONObject answer = new JSONObject(client.newCall(request).execute().body().string());
                        // An id whose answer is not OK is left out, so later places move down in
                        // the buffer and the whole status is unsuccessful.
                        if (!"OK".equals(answer.optString("status"))) {
                            success = false;
                            continue;
                        }
                        JSONObject place = answer.getJSONObject("result");
                        JSONObject location = place.getJSONObject("geometry").getJSONObject("location");
                        places.add(new Place(place.optString("name"), place.optString("formatted_address"),
                                new LatLng(location.getDouble("lat"), location.getDouble("lng"))));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                }
                result.setResult(new PlaceBuffer(new Status(success), places));
            }
        }).start();
        return result;
    }
}
